/*
 * Defines immutable protobuf messages for two SMS requests and a numbered SmsType enum.
 * VerifySmsReq carries an app id, phone, country code and SMS text. GetSms wraps a
 * BaseAccount.GetSmsReq together with a type and an IP address string. Each message is built by
 * its nested Builder or read from bytes by its PARSER, which runs a private constructor that reads
 * tags until the input ends. String fields hold either a String or a UTF-8 ByteString and switch
 * form lazily when read. The static initializer at the end builds the descriptors and reflection
 * tables that every getDescriptor and accessor-table call relies on.
 */
package com.base.common.servant.entity;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Container that only holds static nested types and descriptor state; the private constructor
 * means it is never instantiated.
 */
public final class BaseSms {

    private BaseSms() {
    }

    /**
     * The body is empty, so calling this leaves the given registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite ignoredRegistry) {
    }

    public static void registerAllExtensions(ExtensionRegistry ignoredRegistry) {
        // The cast selects the lite overload; without it, overload resolution would pick this same
        // method again and recurse without end, because ExtensionRegistry is a subtype of
        // ExtensionRegistryLite.
        registerAllExtensions((ExtensionRegistryLite) ignoredRegistry);
    }

    /**
     * Read-only view shared by VerifySmsReq and its Builder, so callers can read the four fields
     * from either object without knowing which one they hold.
     */
    public interface VerifySmsReqOrBuilder extends MessageOrBuilder {

        /**
         * <pre>
         * appId
         * </pre>
         *
         * <code>int64 appId = 1;</code>
         */
        long getAppId();

        /**
         * <pre>
         * 手机号
         * </pre>
         *
         * <code>string phone = 2;</code>
         */
        String getPhone();

        /**
         * <pre>
         * 手机号
         * </pre>
         *
         * <code>string phone = 2;</code>
         */
        ByteString
        getPhoneBytes();

        /**
         * <code>string countryCode = 3;</code>
         */
        String getCountryCode();

        /**
         * <code>string countryCode = 3;</code>
         */
        ByteString
        getCountryCodeBytes();

        /**
         * <code>string sms = 4;</code>
         */
        String getSms();

        /**
         * <code>string sms = 4;</code>
         */
        ByteString
        getSmsBytes();
    }

    /**
     * Protobuf type {@code VerifySmsReq}
     */
    public static final class VerifySmsReq extends
            GeneratedMessageV3 implements VerifySmsReqOrBuilder {
        // @@protoc_insertion_point(message_implements:VerifySmsReq)
        private static final long serialVersionUID = 0L;
        /**
         * Single shared empty message with appId 0 and three empty strings. getDefaultInstance
         * returns it, and toBuilder and Builder.mergeFrom compare against it by reference to skip
         * copying.
         */
        private static final VerifySmsReq DEFAULT_INSTANCE = new VerifySmsReq();
        @SuppressWarnings("serial")
        private static final Parser<VerifySmsReq> PARSER = new AbstractParser<VerifySmsReq>() {
            @Override
            public VerifySmsReq parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Parsing happens entirely in the private stream constructor, which attaches any
                // partly read message to the exception it throws.
                return new VerifySmsReq(input, extensionRegistry);
            }
        };
        /**
         * Field numbers combine with a wire type to form the tags read during parsing: tag =
         * number << 3 | wireType, so appId (1, varint 0) gives 8 and phone (2, length-delimited 2)
         * gives 18.
         */
        public static final int APPID_FIELD_NUMBER = 1;
        /**
         * Plain long; 0 doubles as "not set" because proto3 scalars carry no separate presence
         * flag.
         */
        private long appId_;
        public static final int PHONE_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString of the same UTF-8 text. It is volatile so a form
         * cached by one thread's getter becomes visible to others; if two threads convert at once,
         * both store equivalent values.
         */
        private volatile Object phone_;
        public static final int COUNTRYCODE_FIELD_NUMBER = 3;
        /**
         * Same String-or-ByteString scheme as phone_.
         */
        private volatile Object countryCode_;
        public static final int SMS_FIELD_NUMBER = 4;
        /**
         * Same String-or-ByteString scheme as phone_.
         */
        private volatile Object sms_;

        // Use VerifySmsReq.newBuilder() to construct.
        private VerifySmsReq(GeneratedMessageV3.Builder<?> builder) {
            // Fields stay at Java defaults here; Builder.buildPartial assigns each one right after
            // this constructor returns.
            super(builder);
        }

        /**
         * Setting the strings to "" means no getter ever sees null. This is the starting state for
         * DEFAULT_INSTANCE, for newInstance and, through this(), for parsing, so fields missing
         * from the input keep these defaults.
         */
        private VerifySmsReq() {
            phone_ = "";
            countryCode_ = "";
            sms_ = "";
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Returns the message descriptor that the outer static initializer looks up by index;
            // reflection and the accessor table depend on it.
            return BaseSms.internal_static_VerifySmsReq_descriptor;
        }

        public static VerifySmsReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<VerifySmsReq> parser() {
            return PARSER;
        }

        /**
         * The ByteBuffer, ByteString and byte[] overloads parse the whole input as one message and
         * throw InvalidProtocolBufferException on malformed or truncated data.
         */
        public static VerifySmsReq parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        /**
         * The registry is passed down to the stream constructor, which rejects null with a
         * NullPointerException.
         */
        public static VerifySmsReq parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VerifySmsReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VerifySmsReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VerifySmsReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VerifySmsReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The InputStream and CodedInputStream overloads go through parseWithIOException, which
         * rethrows an underlying I/O failure as the original IOException rather than as a protobuf
         * parse error.
         */
        public static VerifySmsReq parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static VerifySmsReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages
         * written back to back can be read one at a time; at a clean end of stream the library
         * returns null.
         */
        public static VerifySmsReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static VerifySmsReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static VerifySmsReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static VerifySmsReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static VerifySmsReq.Builder newBuilder() {
            // Going through toBuilder on the default instance takes its fast path and yields a
            // fresh, empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static VerifySmsReq.Builder newBuilder(VerifySmsReq prototype) {
            // Starts empty and then copies only the prototype's non-default fields; the prototype
            // itself is not changed.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            // Lets the protobuf runtime create a fresh empty instance reflectively, with the same
            // "" string defaults as the no-arg constructor.
            return new VerifySmsReq();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            // unknownFields holds any tags this class does not recognise, so they can be written
            // back out unchanged.
            return this.unknownFields;
        }

        private VerifySmsReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the no-arg constructor first so that every field absent from the input keeps
            // its default.
            this();
            // Rejected up front because the registry is passed on to parseUnknownField for every
            // unrecognised tag.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, or at the end of a length-limited
                    // sub-message, which ends the loop below.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 = field 1 with wire type 0 (varint). If appId appears more than
                        // once, each read overwrites the last, so the last value wins.
                        case 8: {

                            appId_ = input.readInt64();
                            break;
                        }
                        // Tag 18 = 2 << 3 | 2. readStringRequireUtf8 throws on invalid UTF-8, so
                        // phone_ only ever holds decodable text.
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            phone_ = s;
                            break;
                        }
                        // Tag 26 = 3 << 3 | 2 (countryCode, length-delimited).
                        case 26: {
                            String s = input.readStringRequireUtf8();

                            countryCode_ = s;
                            break;
                        }
                        // Tag 34 = 4 << 3 | 2 (sms, length-delimited).
                        case 34: {
                            String s = input.readStringRequireUtf8();

                            sms_ = s;
                            break;
                        }
                        // Covers unknown field numbers and known numbers sent with the wrong wire
                        // type; for example, phone sent as a varint arrives as tag 16 and is kept
                        // as an unknown field. parseUnknownField returns false on an end-group
                        // tag, which stops the loop.
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled message travels with the exception so that Builder.mergeFrom
                // can still merge the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is wrapped so callers only have to handle
                // InvalidProtocolBufferException, again with the partial message attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Runs in finally so unknownFields is set even on failure, which keeps the partial
                // message attached above usable.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The table binds reflective access to the typed getters and setters the first time it
            // is requested, using the property names listed in the outer static initializer.
            return BaseSms.internal_static_VerifySmsReq_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            VerifySmsReq.class, VerifySmsReq.Builder.class);
        }

        /**
         * <pre>
         * appId
         * </pre>
         *
         * <code>int64 appId = 1;</code>
         */
        @Override
        public long getAppId() {
            // Returns 0 both when appId was never set and when it was explicitly set to 0; the two
            // cases cannot be told apart.
            return appId_;
        }

        /**
         * <pre>
         * 手机号
         * </pre>
         *
         * <code>string phone = 2;</code>
         */
        @Override
        public String getPhone() {
            // If the field holds a ByteString, for example after getPhoneBytes swapped one in, it
            // is decoded and the String is cached back so later calls skip the decode. No validity
            // check is needed because the parser and the builder setters only store valid UTF-8.
            Object ref = phone_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                phone_ = s;
                return s;
            }
        }

        /**
         * <pre>
         * 手机号
         * </pre>
         *
         * <code>string phone = 2;</code>
         */
        @Override
        public ByteString
        getPhoneBytes() {
            // Encodes once and caches the ByteString in place of the String. writeTo and
            // getSerializedSize call this before reading phone_, so the bytes are not re-encoded
            // each time.
            Object ref = phone_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                phone_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string countryCode = 3;</code>
         */
        @Override
        public String getCountryCode() {
            // Same lazy decode-and-cache as getPhone, applied to countryCode_.
            Object ref = countryCode_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                countryCode_ = s;
                return s;
            }
        }

        /**
         * <code>string countryCode = 3;</code>
         */
        @Override
        public ByteString
        getCountryCodeBytes() {
            // Same encode-and-cache as getPhoneBytes, applied to countryCode_.
            Object ref = countryCode_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                countryCode_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string sms = 4;</code>
         */
        @Override
        public String getSms() {
            // Same lazy decode-and-cache as getPhone, applied to sms_.
            Object ref = sms_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                sms_ = s;
                return s;
            }
        }

        /**
         * <code>string sms = 4;</code>
         */
        @Override
        public ByteString
        getSmsBytes() {
            // Same encode-and-cache as getPhoneBytes, applied to sms_.
            Object ref = sms_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                sms_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Tri-state cache: -1 means not yet checked, 1 initialized, 0 not. This message has no
         * required fields, so the check always settles at 1.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields at their default are not written, because a reader that finds the field
            // missing gets the same default. For example, appId 7 is written as tag 8 followed by
            // varint 7, two bytes in total.
            if (appId_ != 0L) {
                output.writeInt64(1, appId_);
            }
            // The getPhoneBytes call both tests for emptiness and leaves phone_ as a ByteString,
            // so writeString can emit the cached bytes.
            if (!getPhoneBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, phone_);
            }
            if (!getCountryCodeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, countryCode_);
            }
            if (!getSmsBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, sms_);
            }
            // Unknown fields are written after the known ones, so data this class does not
            // understand still reaches the next reader.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until first computed. Caching is valid because a message's fields
            // do not change after construction.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (appId_ != 0L) {
                // For example, appId 7 costs 1 tag byte + 1 varint byte = 2, while a negative
                // appId costs 1 + 10 because negative int64 values always take ten varint bytes.
                size += CodedOutputStream
                        .computeInt64Size(1, appId_);
            }
            if (!getPhoneBytes().isEmpty()) {
                // Tag byte + length varint + UTF-8 bytes; for example, phone "123" costs 1 + 1 + 3
                // = 5, so appId 7 plus phone "123" gives a total of 7.
                size += GeneratedMessageV3.computeStringSize(2, phone_);
            }
            if (!getCountryCodeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, countryCode_);
            }
            if (!getSmsBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4, sms_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Comparing an object with itself needs no field comparison.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof VerifySmsReq)) {
                // Objects of other types are handed to the superclass's general comparison rather
                // than rejected here.
                return super.equals(obj);
            }
            VerifySmsReq other = (VerifySmsReq) obj;

            // The decoded strings are compared, so a message holding phone as a String equals one
            // holding the same text as a ByteString.
            if (getAppId()
                    != other.getAppId()) {
                return false;
            }
            if (!getPhone()
                    .equals(other.getPhone())) {
                return false;
            }
            if (!getCountryCode()
                    .equals(other.getCountryCode())) {
                return false;
            }
            if (!getSms()
                    .equals(other.getSms())) {
                return false;
            }
            // Unknown fields count too, so two messages with equal known fields but different
            // unknown data are not equal.
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // 0 means "not yet computed"; a genuine hash of 0 is simply recomputed on every call,
            // which gives the same result.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor first, then for each field its number (37 * h + n) and its
            // value (53 * h + v). Folding in the field number keeps equal values held in different
            // fields from hashing alike.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + 1;
            // Internal.hashLong folds the 64-bit value into an int, so appIds that differ only in
            // their high 32 bits still change the hash.
            hash = (53 * hash) + Internal.hashLong(getAppId());
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getPhone().hashCode();
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getCountryCode().hashCode();
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getSms().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public VerifySmsReq.Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public VerifySmsReq.Builder toBuilder() {
            // The default instance needs no merge and gets a blank Builder; any other message gets
            // a Builder holding copies of its non-default fields.
            return this == DEFAULT_INSTANCE
                    ? new VerifySmsReq.Builder() : new VerifySmsReq.Builder().mergeFrom(this);
        }

        @Override
        protected VerifySmsReq.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // A builder that has a parent is used when this message is edited as a nested field of
            // another builder; its changes are reported to that parent.
            VerifySmsReq.Builder builder = new VerifySmsReq.Builder(parent);
            return builder;
        }

        @Override
        public VerifySmsReq getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<VerifySmsReq> getParserForType() {
            return PARSER;
        }

        /**
         * Mutable counterpart of VerifySmsReq. It keeps its own copies of the four fields, and
         * build or buildPartial copies them into a new immutable message, so the builder can keep
         * being edited afterwards without affecting messages already built.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:VerifySmsReq)
                VerifySmsReqOrBuilder {

            private long appId_;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return BaseSms.internal_static_VerifySmsReq_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return BaseSms.internal_static_VerifySmsReq_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                VerifySmsReq.class, VerifySmsReq.Builder.class);
            }

            // Construct using VerifySmsReq.newBuilder()
            private Builder() {
                // The message has no nested message fields, so there are no field builders to
                // create here.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                // super.clear also discards accumulated unknown fields; the lines after it restore
                // the same values DEFAULT_INSTANCE holds.
                super.clear();
                appId_ = 0L;
                phone_ = "";
                countryCode_ = "";
                sms_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return BaseSms.internal_static_VerifySmsReq_descriptor;
            }

            @Override
            public VerifySmsReq getDefaultInstanceForType() {
                return VerifySmsReq.getDefaultInstance();
            }

            @Override
            public VerifySmsReq build() {
                // isInitialized is always true for this type, so build never throws and behaves
                // like buildPartial.
                VerifySmsReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public VerifySmsReq buildPartial() {
                // References are shared rather than copied; String and ByteString are immutable,
                // so later builder edits replace the builder's reference and leave the result
                // untouched.
                VerifySmsReq result = new VerifySmsReq(this);
                result.appId_ = appId_;
                result.phone_ = phone_;
                result.countryCode_ = countryCode_;
                result.sms_ = sms_;
                // Tells a parent builder, if there is one, that this child has been built, so the
                // parent tracks later changes again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * This override and those that follow only narrow the return type to Builder for call
             * chaining; the work is done in the superclass.
             */
            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Takes the typed field-by-field merge when the argument is a VerifySmsReq; any
                // other message goes through the superclass's reflective merge.
                if (other instanceof VerifySmsReq) {
                    return mergeFrom((VerifySmsReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * proto3 merge rule: only non-default source values overwrite. For example, with
             * builder phone "111" and a source with phone "" and appId 5, phone stays "111" and
             * appId becomes 5. A merge can therefore never reset a field back to its default.
             */
            public Builder mergeFrom(VerifySmsReq other) {
                // The default instance has nothing non-default to contribute, so it returns at
                // once.
                if (other == VerifySmsReq.getDefaultInstance()) {
                    return this;
                }
                if (other.getAppId() != 0L) {
                    setAppId(other.getAppId());
                }
                if (!other.getPhone().isEmpty()) {
                    // Copies the raw String or ByteString reference, which avoids a conversion;
                    // the getPhone call in the test has already decoded the source if it held
                    // bytes.
                    phone_ = other.phone_;
                    onChanged();
                }
                if (!other.getCountryCode().isEmpty()) {
                    countryCode_ = other.countryCode_;
                    onChanged();
                }
                if (!other.getSms().isEmpty()) {
                    sms_ = other.sms_;
                    onChanged();
                }
                // Unknown fields from the source are added to this builder's own unknown fields.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                VerifySmsReq parsedMessage = null;
                try {
                    // Parses a complete message and then merges it. In the finally block, whatever
                    // was parsed, including a partial message taken from a failure, is merged
                    // before the exception propagates.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (VerifySmsReq) e.getUnfinishedMessage();
                    // unwrapIOException rethrows the underlying IOException when a stream failure
                    // caused the error, otherwise the parse exception itself.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <pre>
             * appId
             * </pre>
             *
             * <code>int64 appId = 1;</code>
             */
            @Override
            public long getAppId() {
                return appId_;
            }

            /**
             * <pre>
             * appId
             * </pre>
             *
             * <code>int64 appId = 1;</code>
             */
            public Builder setAppId(long value) {

                // Any long is accepted; 0 is stored but will not appear in the serialized form.
                // onChanged notifies a parent builder, if there is one.
                appId_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * appId
             * </pre>
             *
             * <code>int64 appId = 1;</code>
             */
            public Builder clearAppId() {

                // Resets to 0, the same value an unset field reads as.
                appId_ = 0L;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            private Object phone_ = "";

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            @Override
            public String getPhone() {
                Object ref = phone_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    phone_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            @Override
            public ByteString
            getPhoneBytes() {
                Object ref = phone_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    phone_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            public Builder setPhone(
                    String value) {
                // Null is rejected, but an empty string is allowed; it has the same effect as
                // clearing, since empty strings are not serialized.
                if (value == null) {
                    throw new NullPointerException();
                }
                phone_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            public Builder clearPhone() {
                // Takes the value from the default instance, which is "".
                phone_ = getDefaultInstance().getPhone();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 手机号
             * </pre>
             *
             * <code>string phone = 2;</code>
             */
            public Builder setPhoneBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 throws IllegalArgumentException here, which keeps the builder's
                // rule that stored bytes always decode to text.
                checkByteStringIsUtf8(value);

                phone_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string countryCode = 3;</code>
             */
            private Object countryCode_ = "";

            /**
             * <code>string countryCode = 3;</code>
             */
            @Override
            public String getCountryCode() {
                Object ref = countryCode_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    countryCode_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string countryCode = 3;</code>
             */
            @Override
            public ByteString
            getCountryCodeBytes() {
                Object ref = countryCode_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    countryCode_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string countryCode = 3;</code>
             */
            public Builder setCountryCode(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // No format check is made on the value; any non-null string is stored as is.
                countryCode_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string countryCode = 3;</code>
             */
            public Builder clearCountryCode() {
                // Resets to the default instance's value, "".
                countryCode_ = getDefaultInstance().getCountryCode();
                onChanged();
                return this;
            }

            /**
             * <code>string countryCode = 3;</code>
             */
            public Builder setCountryCodeBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The same UTF-8 check as setPhoneBytes.
                checkByteStringIsUtf8(value);

                countryCode_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string sms = 4;</code>
             */
            private Object sms_ = "";

            /**
             * <code>string sms = 4;</code>
             */
            @Override
            public String getSms() {
                Object ref = sms_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    sms_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>string sms = 4;</code>
             */
            @Override
            public ByteString
            getSmsBytes() {
                Object ref = sms_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    sms_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>string sms = 4;</code>
             */
            public Builder setSms(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Any non-null text is stored without checks on length or content.
                sms_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string sms = 4;</code>
             */
            public Builder clearSms() {
                // Resets to the default instance's value, "".
                sms_ = getDefaultInstance().getSms();
                onChanged();
                return this;
            }

            /**
             * <code>string sms = 4;</code>
             */
            public Builder setSmsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The same UTF-8 check as setPhoneBytes.
                checkByteStringIsUtf8(value);

                sms_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Only narrows the return type to Builder; the superclass replaces the unknown
                // fields outright.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Only narrows the return type; the superclass merges the given unknown fields
                // into the existing ones.
                return super.mergeUnknownFields(unknownFields);
            }

            // @@protoc_insertion_point(builder_scope:VerifySmsReq)
        }

    }

    /**
     * Read-only view shared by GetSms and its Builder; unlike the scalar fields, the nested
     * request has a has-method because presence is tracked for message fields.
     */
    public interface GetSmsOrBuilder extends MessageOrBuilder {

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        boolean hasGetSmsReq();

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        BaseAccount.GetSmsReq getGetSmsReq();

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        BaseAccount.GetSmsReqOrBuilder getGetSmsReqOrBuilder();

        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>.SmsType type = 2;</code>
         */
        int getTypeValue();

        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>.SmsType type = 2;</code>
         */
        SmsType getType();

        /**
         * <pre>
         * 请求sms的ip地址
         * </pre>
         *
         * <code>string ipAddress = 3;</code>
         */
        String getIpAddress();

        /**
         * <pre>
         * 请求sms的ip地址
         * </pre>
         *
         * <code>string ipAddress = 3;</code>
         */
        ByteString
        getIpAddressBytes();
    }

    /**
     * Protobuf type {@code GetSms}
     */
    public static final class GetSms extends
            GeneratedMessageV3 implements GetSmsOrBuilder {
        // @@protoc_insertion_point(message_implements:GetSms)
        private static final long serialVersionUID = 0L;
        /**
         * Shared empty message with no nested request, type 0 (NOT_KNOW) and an empty ipAddress.
         */
        private static final GetSms DEFAULT_INSTANCE = new GetSms();
        @SuppressWarnings("serial")
        private static final Parser<GetSms> PARSER = new AbstractParser<GetSms>() {
            @Override
            public GetSms parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // As with VerifySmsReq, all parsing happens in the private stream constructor.
                return new GetSms(input, extensionRegistry);
            }
        };
        public static final int GETSMSREQ_FIELD_NUMBER = 1;
        /**
         * null means the nested request is absent, which hasGetSmsReq reports; getGetSmsReq still
         * returns an empty instance in that case.
         */
        private BaseAccount.GetSmsReq getSmsReq_;
        public static final int TYPE_FIELD_NUMBER = 2;
        /**
         * Stores the raw enum number rather than an SmsType, so numbers this enum does not declare
         * survive a parse and re-serialize round trip.
         */
        private int type_;
        public static final int IPADDRESS_FIELD_NUMBER = 3;

        // Use GetSms.newBuilder() to construct.
        private GetSms(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Starts with type 0 and an empty ipAddress; getSmsReq_ stays null, meaning absent.
         */
        private GetSms() {
            type_ = 0;
            ipAddress_ = "";
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return BaseSms.internal_static_GetSms_descriptor;
        }

        public static GetSms getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GetSms> parser() {
            return PARSER;
        }

        public static GetSms parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetSms parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetSms parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetSms parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetSms parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GetSms parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GetSms parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static GetSms parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GetSms parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static GetSms parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GetSms parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static GetSms parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GetSms.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static GetSms.Builder newBuilder(GetSms prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new GetSms();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until the end of input, filling the three fields and collecting everything
         * else as unknown fields.
         */
        private GetSms(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the no-arg constructor first so missing fields keep their defaults.
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 = 1 << 3 | 2. If the nested request appears more than once, each
                        // later copy is merged into the one already held rather than replacing it;
                        // for example, one copy setting field A and another setting field B yields
                        // a request with both.
                        case 10: {
                            BaseAccount.GetSmsReq.Builder subBuilder = null;
                            if (getSmsReq_ != null) {
                                subBuilder = getSmsReq_.toBuilder();
                            }
                            // The nested parser reads only the bytes its length prefix covers,
                            // then control returns to this loop.
                            getSmsReq_ = input.readMessage(BaseAccount.GetSmsReq.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(getSmsReq_);
                                getSmsReq_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 16 = 2 << 3 | 0. The raw number is stored unchecked, so for example
                        // a 9 stays 9 and getType later reports UNRECOGNIZED.
                        case 16: {
                            int rawValue = input.readEnum();

                            type_ = rawValue;
                            break;
                        }
                        // Tag 26 = 3 << 3 | 2; invalid UTF-8 fails the whole parse.
                        case 26: {
                            String s = input.readStringRequireUtf8();

                            ipAddress_ = s;
                            break;
                        }
                        // Unrecognised tags are kept in unknownFields; parseUnknownField returns
                        // false only on an end-group tag, which stops the loop.
                        default: {
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partial message travels with the exception so a builder can merge what was
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Set in finally so the partial message carries its unknown fields even when
                // parsing fails.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return BaseSms.internal_static_GetSms_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            GetSms.class, GetSms.Builder.class);
        }

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        @Override
        public boolean hasGetSmsReq() {
            // Presence is tracked by null, so an explicitly set but empty request still counts as
            // present.
            return getSmsReq_ != null;
        }

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        @Override
        public BaseAccount.GetSmsReq getGetSmsReq() {
            // Never returns null; when the request is absent it returns the empty default, so
            // callers that must tell absent from empty need hasGetSmsReq.
            return getSmsReq_ == null ? BaseAccount.GetSmsReq.getDefaultInstance() : getSmsReq_;
        }

        /**
         * <code>.GetSmsReq getSmsReq = 1;</code>
         */
        @Override
        public BaseAccount.GetSmsReqOrBuilder getGetSmsReqOrBuilder() {
            // The stored message doubles as its own read-only view.
            return getGetSmsReq();
        }

        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>.SmsType type = 2;</code>
         */
        @Override
        public int getTypeValue() {
            // Returns the raw number even when it matches no declared constant.
            return type_;
        }

        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>.SmsType type = 2;</code>
         */
        @Override
        public SmsType getType() {
            // valueOf returns null for numbers outside the declared constants, which is mapped to
            // UNRECOGNIZED; for example, type_ 5 gives UNRECOGNIZED while getTypeValue still
            // returns 5.
            SmsType result = SmsType.valueOf(type_);
            return result == null ? SmsType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 请求sms的ip地址
         * </pre>
         *
         * <code>string ipAddress = 3;</code>
         */
        @SuppressWarnings("serial")
        private volatile Object ipAddress_;

        /**
         * <pre>
         * 请求sms的ip地址
         * </pre>
         *
         * <code>string ipAddress = 3;</code>
         */
        @Override
        public String getIpAddress() {
            // Decodes a cached ByteString once and stores the String back so later calls skip the
            // decode.
            Object ref = ipAddress_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                ipAddress_ = s;
                return s;
            }
        }

        /**
         * <pre>
         * 请求sms的ip地址
         * </pre>
         *
         * <code>string ipAddress = 3;</code>
         */
        @Override
        public ByteString
        getIpAddressBytes() {
            // Encodes once and caches the bytes; writeTo and getSerializedSize rely on this before
            // reading ipAddress_.
            Object ref = ipAddress_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                ipAddress_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Same tri-state cache as in VerifySmsReq; with no required fields the answer is always
         * true.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Written whenever the request is present, even if it is empty: an empty request costs
            // tag 10 plus a zero length, two bytes.
            if (getSmsReq_ != null) {
                output.writeMessage(1, getGetSmsReq());
            }
            // NOT_KNOW's number is 0, so only non-zero types are written; an unrecognised raw
            // number such as 5 is written as is.
            if (type_ != SmsType.NOT_KNOW.getNumber()) {
                output.writeEnum(2, type_);
            }
            if (!getIpAddressBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, ipAddress_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first computation; -1 means it has not been computed yet.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (getSmsReq_ != null) {
                // Counts the tag, the length prefix and the nested request's own serialized size.
                size += CodedOutputStream
                        .computeMessageSize(1, getGetSmsReq());
            }
            if (type_ != SmsType.NOT_KNOW.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(2, type_);
            }
            if (!getIpAddressBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, ipAddress_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof GetSms)) {
                return super.equals(obj);
            }
            GetSms other = (GetSms) obj;

            // Presence must match first, so an absent request and an empty present one are not
            // equal.
            if (hasGetSmsReq() != other.hasGetSmsReq()) {
                return false;
            }
            if (hasGetSmsReq()) {
                if (!getGetSmsReq()
                        .equals(other.getGetSmsReq())) {
                    return false;
                }
            }
            // Raw numbers are compared, so two different unrecognised numbers are unequal even
            // though getType reports UNRECOGNIZED for both.
            if (type_ != other.type_) {
                return false;
            }
            if (!getIpAddress()
                    .equals(other.getIpAddress())) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // The nested request contributes only when present, which matches equals treating
            // absent and empty as different.
            if (hasGetSmsReq()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + getGetSmsReq().hashCode();
            }
            hash = (37 * hash) + 2;
            // Hashes the raw number, consistent with equals comparing type_ directly.
            hash = (53 * hash) + type_;
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getIpAddress().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public GetSms.Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public GetSms.Builder toBuilder() {
            // The default instance yields a blank builder; any other message is copied in through
            // mergeFrom.
            return this == DEFAULT_INSTANCE
                    ? new GetSms.Builder() : new GetSms.Builder().mergeFrom(this);
        }

        @Override
        protected GetSms.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            GetSms.Builder builder = new GetSms.Builder(parent);
            return builder;
        }

        @Override
        public GetSms getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<GetSms> getParserForType() {
            return PARSER;
        }

        /**
         * Mutable counterpart of GetSms. The nested request is held in one of two forms, a plain
         * message or a field builder, and every accessor checks the field builder first.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:GetSms)
                GetSmsOrBuilder {

            /**
             * Plain form of the nested request, used until getGetSmsReqBuilder switches to the
             * field builder, at which point this is set to null.
             */
            private BaseAccount.GetSmsReq getSmsReq_;

            /**
             * Created lazily by getGetSmsReqFieldBuilder; while it exists it owns the nested
             * request and getSmsReq_ stays null.
             */
            private SingleFieldBuilderV3<
                    BaseAccount.GetSmsReq, BaseAccount.GetSmsReq.Builder, BaseAccount.GetSmsReqOrBuilder> getSmsReqBuilder_;

            /**
             * 0 corresponds to NOT_KNOW, the same default as the message.
             */
            private int type_ = 0;

            public static final Descriptors.Descriptor
            getDescriptor() {
                return BaseSms.internal_static_GetSms_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return BaseSms.internal_static_GetSms_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                GetSms.class, GetSms.Builder.class);
            }

            // Construct using GetSms.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                // Drops both forms of the nested request, so a field builder handed out earlier is
                // no longer connected to this builder.
                super.clear();
                if (getSmsReqBuilder_ == null) {
                    getSmsReq_ = null;
                } else {
                    getSmsReq_ = null;
                    getSmsReqBuilder_ = null;
                }
                type_ = 0;
                ipAddress_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return BaseSms.internal_static_GetSms_descriptor;
            }

            @Override
            public GetSms getDefaultInstanceForType() {
                return GetSms.getDefaultInstance();
            }

            @Override
            public GetSms build() {
                // isInitialized is always true for GetSms, so build returns the same result as
                // buildPartial.
                GetSms result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public GetSms buildPartial() {
                GetSms result = new GetSms(this);
                // When a field builder is in use, the nested request is built from it, so edits
                // made through getGetSmsReqBuilder show up in the result.
                if (getSmsReqBuilder_ == null) {
                    result.getSmsReq_ = getSmsReq_;
                } else {
                    result.getSmsReq_ = getSmsReqBuilder_.build();
                }
                result.type_ = type_;
                result.ipAddress_ = ipAddress_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Takes the typed merge when possible and otherwise falls back to the superclass's
             * reflective merge.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof GetSms) {
                    return mergeFrom((GetSms) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * The nested request is merged field by field rather than replaced, while type and
             * ipAddress are copied only when non-default, so merging never clears a value.
             */
            public Builder mergeFrom(GetSms other) {
                if (other == GetSms.getDefaultInstance()) {
                    return this;
                }
                if (other.hasGetSmsReq()) {
                    mergeGetSmsReq(other.getGetSmsReq());
                }
                // Tests the raw number, so unrecognised non-zero values are copied as well.
                if (other.type_ != 0) {
                    setTypeValue(other.getTypeValue());
                }
                if (!other.getIpAddress().isEmpty()) {
                    ipAddress_ = other.ipAddress_;
                    onChanged();
                }
                // Unknown fields from the source are merged into this builder's own.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                GetSms parsedMessage = null;
                try {
                    // Whatever was parsed, even a partial message taken from a failure, is merged
                    // in the finally block before the exception propagates.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GetSms) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            @Override
            public boolean hasGetSmsReq() {
                // Either form counts as present; once getGetSmsReqBuilder has been called this
                // stays true even if nothing was set through it.
                return getSmsReqBuilder_ != null || getSmsReq_ != null;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            @Override
            public BaseAccount.GetSmsReq getGetSmsReq() {
                // Reads from the field builder when it exists and otherwise returns the plain
                // message or the empty default.
                if (getSmsReqBuilder_ == null) {
                    return getSmsReq_ == null ? BaseAccount.GetSmsReq.getDefaultInstance() : getSmsReq_;
                } else {
                    return getSmsReqBuilder_.getMessage();
                }
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            public Builder setGetSmsReq(BaseAccount.GetSmsReq value) {
                // Replaces the nested request outright, with no merging; null is rejected in plain
                // mode.
                if (getSmsReqBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    getSmsReq_ = value;
                    onChanged();
                } else {
                    getSmsReqBuilder_.setMessage(value);
                }
                return this;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            public Builder setGetSmsReq(
                    BaseAccount.GetSmsReq.Builder builderForValue) {
                // The supplied builder is built immediately, so later edits to it do not reach
                // this builder.
                if (getSmsReqBuilder_ == null) {
                    getSmsReq_ = builderForValue.build();
                    onChanged();
                } else {
                    getSmsReqBuilder_.setMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            public Builder mergeGetSmsReq(BaseAccount.GetSmsReq value) {
                // If a request is already held, the value is merged into a copy of it; otherwise
                // the value is stored as is. For example, a held request with field A set, merged
                // with a value setting field B, ends up with both.
                if (getSmsReqBuilder_ == null) {
                    if (getSmsReq_ != null) {
                        getSmsReq_ =
                                BaseAccount.GetSmsReq.newBuilder(getSmsReq_).mergeFrom(value).buildPartial();
                    } else {
                        getSmsReq_ = value;
                    }
                    onChanged();
                } else {
                    getSmsReqBuilder_.mergeFrom(value);
                }
                return this;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            public Builder clearGetSmsReq() {
                // In field-builder mode the field builder is discarded too, so a builder handed
                // out earlier no longer affects this one.
                if (getSmsReqBuilder_ == null) {
                    getSmsReq_ = null;
                    onChanged();
                } else {
                    getSmsReq_ = null;
                    getSmsReqBuilder_ = null;
                }
                return this;
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            public BaseAccount.GetSmsReq.Builder getGetSmsReqBuilder() {
                // Switches to field-builder mode and returns a live builder whose later edits
                // appear in this builder's next build; calling it also makes hasGetSmsReq true.
                onChanged();
                return getGetSmsReqFieldBuilder().getBuilder();
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            @Override
            public BaseAccount.GetSmsReqOrBuilder getGetSmsReqOrBuilder() {
                // Returns the field builder's current view when one exists, so reads reflect edits
                // not yet built.
                if (getSmsReqBuilder_ != null) {
                    return getSmsReqBuilder_.getMessageOrBuilder();
                } else {
                    return getSmsReq_ == null ?
                            BaseAccount.GetSmsReq.getDefaultInstance() : getSmsReq_;
                }
            }

            /**
             * <code>.GetSmsReq getSmsReq = 1;</code>
             */
            private SingleFieldBuilderV3<
                    BaseAccount.GetSmsReq, BaseAccount.GetSmsReq.Builder, BaseAccount.GetSmsReqOrBuilder>
            getGetSmsReqFieldBuilder() {
                // Seeds the field builder with the current request, or the empty default, and
                // registers this builder as its parent for change notices. getSmsReq_ is then set
                // to null so the field builder is the only holder.
                if (getSmsReqBuilder_ == null) {
                    getSmsReqBuilder_ = new SingleFieldBuilderV3<>(
                            getGetSmsReq(),
                            getParentForChildren(),
                            isClean());
                    getSmsReq_ = null;
                }
                return getSmsReqBuilder_;
            }

            /**
             * <pre>
             * 类型
             * </pre>
             *
             * <code>.SmsType type = 2;</code>
             */
            @Override
            public int getTypeValue() {
                return type_;
            }

            /**
             * <pre>
             * 类型
             * </pre>
             *
             * <code>.SmsType type = 2;</code>
             */
            public Builder setTypeValue(int value) {
                // Any int is accepted without checking it against the declared constants.
                type_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 类型
             * </pre>
             *
             * <code>.SmsType type = 2;</code>
             */
            @Override
            public SmsType getType() {
                SmsType result = SmsType.valueOf(type_);
                return result == null ? SmsType.UNRECOGNIZED : result;
            }

            /**
             * <pre>
             * 类型
             * </pre>
             *
             * <code>.SmsType type = 2;</code>
             */
            public Builder setType(SmsType value) {
                // Null is rejected; passing UNRECOGNIZED throws IllegalArgumentException because
                // its getNumber refuses to return a number.
                if (value == null) {
                    throw new NullPointerException();
                }
                type_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 类型
             * </pre>
             *
             * <code>.SmsType type = 2;</code>
             */
            public Builder clearType() {
                // Resets to 0, which reads back as NOT_KNOW.
                type_ = 0;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            private Object ipAddress_ = "";

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            @Override
            public String getIpAddress() {
                Object ref = ipAddress_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    ipAddress_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            @Override
            public ByteString
            getIpAddressBytes() {
                Object ref = ipAddress_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    ipAddress_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            public Builder setIpAddress(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Stored as given; no IP format check is made.
                ipAddress_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            public Builder clearIpAddress() {
                // Resets to the default instance's value, "".
                ipAddress_ = getDefaultInstance().getIpAddress();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 请求sms的ip地址
             * </pre>
             *
             * <code>string ipAddress = 3;</code>
             */
            public Builder setIpAddressBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Invalid UTF-8 throws IllegalArgumentException before anything is stored.
                checkByteStringIsUtf8(value);

                ipAddress_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Only narrows the return type to Builder for call chaining.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            // @@protoc_insertion_point(builder_scope:GetSms)
        }

    }

    /**
     * Protobuf enum {@code SmsType}
     */
    public enum SmsType
            implements ProtocolMessageEnum {
        /**
         * <code>NOT_KNOW = 0;</code>
         */
        NOT_KNOW(0),
        /**
         * <pre>
         * 短信登录
         * </pre>
         *
         * <code>LOGIN = 1;</code>
         */
        LOGIN(1),
        /**
         * <code>VERIFY = 2;</code>
         */
        VERIFY(2),
        /**
         * Stands for any wire number not among the declared constants. Its -1 is never serialized,
         * because getNumber throws for it; the raw number stays in the message's int field
         * instead.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>NOT_KNOW = 0;</code>
         */
        public static final int NOT_KNOW_VALUE = 0;
        /**
         * <pre>
         * 短信登录
         * </pre>
         *
         * <code>LOGIN = 1;</code>
         */
        public static final int LOGIN_VALUE = 1;
        /**
         * <code>VERIFY = 2;</code>
         */
        public static final int VERIFY_VALUE = 2;
        /**
         * Lets the protobuf runtime map wire numbers to constants; it delegates to forNumber, so
         * unknown numbers map to null.
         */
        private static final Internal.EnumLiteMap<
                SmsType> internalValueMap =
                new Internal.EnumLiteMap<SmsType>() {
                    @Override
                    public SmsType findValueByNumber(int number) {
                        return SmsType.forNumber(number);
                    }
                };
        /**
         * Cached because values() returns a new array copy on each call;
         * valueOf(EnumValueDescriptor) indexes into it.
         */
        private static final SmsType[] VALUES = values();
        private final int value;

        SmsType(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static SmsType valueOf(int value) {
            // Same as forNumber; it exists alongside the newer name.
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static SmsType forNumber(int value) {
            // Returns null for every undeclared number, including -1, so UNRECOGNIZED never comes
            // from here; the message getters turn null into UNRECOGNIZED.
            switch (value) {
                case 0:
                    return NOT_KNOW;
                case 1:
                    return LOGIN;
                case 2:
                    return VERIFY;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<SmsType>
        internalGetValueMap() {
            return internalValueMap;
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // This enum is taken as the first enum type in the file descriptor, so the index must
            // follow the enum order of the descriptor data.
            return BaseSms.getDescriptor().getEnumTypes().get(0);
        }

        public static SmsType valueOf(Descriptors.EnumValueDescriptor desc) {
            // A value descriptor from a different enum type is rejected, not translated.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Index -1 marks a value descriptor for a number outside the declared constants.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // For declared constants the descriptor index equals the ordinal: NOT_KNOW 0, LOGIN 1,
            // VERIFY 2. UNRECOGNIZED is declared last so it does not shift them.
            return VALUES[desc.getIndex()];
        }

        @Override
        public final int getNumber() {
            // Callers that may hold an unrecognised value must read the raw number through
            // getTypeValue instead.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Looks up the value descriptor by ordinal, which matches the descriptor order for the
            // declared constants.
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        // Returns the file descriptor assigned in the static initializer below; it is available
        // once the class has finished initializing.
        return descriptor;
    }

    /**
     * These descriptor and accessor-table fields are each assigned exactly once, in the static
     * initializer.
     */
    private static final Descriptors.Descriptor
            internal_static_GetSms_descriptor;
    private static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_GetSms_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_VerifySmsReq_descriptor;
    private static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_VerifySmsReq_fieldAccessorTable;
    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Holds the file's serialized descriptor; its message, field and enum definitions must
        // stay consistent with the numbers, names and order the classes above use.
        String[] descriptorData = {
                "\n\rBaseSms.proto\032\020BaseCommon.proto\032\021BaseAcco" +
                        "unt.proto\"R\n\006GetSms\022\035\n\tgetSmsReq\030\001 \001(\0132" +
                        "\n.GetSmsReq\022\026\n\004type\030\002 \001(\0162\010.SmsType\022\021\n\ti" +
                        "pAddress\030\003 \001(\t\"N\n\014VerifySmsReq\022\r\n\005appId" +
                        "\030\001 \001(\003\022\r\n\005phone\030\002 \001(\t\022\023\n\013countryCode\030\003 \001" +
                        "(\t\022\013\n\003sms\030\004 \001(\t*.\n\007SmsType\022\014\n\010NOT_KNOW\020\000" +
                        "\022\t\n\005LOGIN\020\001\022\n\n\006VERIFY\020\0022G\n\nSmsService\022\027\n\006" +
                        "getSms\022\007.GetSms\032\004.Rsp\022 \n\tverifySms\022\r.Ve" +
                        "rifySmsReq\032\004.Rspb\006proto3"
        };
        // Parses the data and links it against the BaseCommon and BaseAccount descriptors, so
        // those classes must be initializable first; evaluating their getDescriptor calls in the
        // array triggers that.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                BaseCommon.getDescriptor(),
                                BaseAccount.getDescriptor(),
                        });
        // Message index 0 is taken as GetSms and index 1 as VerifySmsReq; reordering messages in
        // the descriptor data would require changing these indexes.
        internal_static_GetSms_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Property names are resolved by reflection into accessors such as getGetSmsReq and
        // setType; their order must match the field order in the descriptor.
        internal_static_GetSms_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_GetSms_descriptor,
                new String[]{"GetSmsReq", "Type", "IpAddress",});
        internal_static_VerifySmsReq_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // The same scheme for VerifySmsReq: AppId, Phone, CountryCode and Sms map to the typed
        // accessors in field order.
        internal_static_VerifySmsReq_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_VerifySmsReq_descriptor,
                new String[]{"AppId", "Phone", "CountryCode", "Sms",});
        // Explicit calls make sure both dependency classes have completed their static
        // initialization.
        BaseCommon.getDescriptor();
        BaseAccount.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
