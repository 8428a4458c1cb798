package stubs.bm;

import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Part of the BM servant stand-ins (stubs.bm.ServantsMain): a servant built from a proxy interface alone. Each
 * operation answers an instance of its declared response type with code SUCCESS and the request's fields that share
 * a name and type with the response's; nothing else. An operation the behaviour object has (same name and
 * parameter types) is answered by it instead.
 */
public class PlainServant implements InvocationHandler {

    private final Object behaviour;

    private PlainServant(Object behaviour) {
        this.behaviour = behaviour;
    }

    /** A servant of the interface api; behaviour (may be null) answers the operations it has. */
    public static <T> T of(Class<T> api, Object behaviour) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new PlainServant(behaviour)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (behaviour != null) {
            try {
                return behaviour.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(behaviour, args);
            } catch (NoSuchMethodException e) {
                // a plain answer
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        return answer(method.getReturnType(), args == null || args.length == 0 ? null : (Message) args[args.length - 1]);
    }

    /** The plain answer of type type to the request req (may be null). */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Class<T> type, Message req) {
        if (!Message.class.isAssignableFrom(type)) {
            return null;
        }
        Message.Builder rsp;
        try {
            rsp = (Message.Builder) type.getMethod("newBuilder").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (req != null) {
            copy(req, rsp);
        }
        FieldDescriptor code = rsp.getDescriptorForType().findFieldByName("code");
        if (code != null && !code.isRepeated() && code.getJavaType() == FieldDescriptor.JavaType.ENUM) {
            EnumValueDescriptor success = code.getEnumType().findValueByName("SUCCESS");
            if (success != null) {
                rsp.setField(code, success);
            }
        }
        return (T) rsp.build();
    }

    /** Copies the fields of from into to that have the same name and type in both. */
    private static void copy(Message from, Message.Builder to) {
        for (FieldDescriptor field : to.getDescriptorForType().getFields()) {
            FieldDescriptor source = from.getDescriptorForType().findFieldByName(field.getName());
            if (source == null || !type(source).equals(type(field)) || (source.hasPresence() && !from.hasField(source))) {
                continue;
            }
            if (!field.isMapField()) {
                to.setField(field, from.getField(source));
                continue;
            }
            // map entries are messages of their own type: copy them key and value
            for (Object entry : (List<?>) from.getField(source)) {
                Message.Builder copied = to.newBuilderForField(field);
                copy((Message) entry, copied);
                to.addRepeatedField(field, copied.build());
            }
        }
    }

    private static String type(FieldDescriptor field) {
        String type = (field.isRepeated() ? "repeated " : "") + field.getJavaType();
        if (field.isMapField()) {
            List<FieldDescriptor> entry = field.getMessageType().getFields();
            return type + "<" + type(entry.get(0)) + "," + type(entry.get(1)) + ">";
        }
        if (field.getJavaType() == FieldDescriptor.JavaType.ENUM) {
            return type + " " + field.getEnumType().getFullName();
        }
        if (field.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
            return type + " " + field.getMessageType().getFullName();
        }
        return type;
    }
}
