/*
 * Extracts log text from a binary file made of framed records and writes it to a sibling file
 * ending in ".log". parseFile reads the whole file and finds the first offset where valid records
 * begin. It then calls decodeBuffer repeatedly, and each call writes one record's body and returns
 * the offset of the next record. Record bodies are written raw, inflated as one deflate stream, or
 * joined from length-prefixed chunks and then inflated, depending on the record's first byte.
 * lastseq is static, so sequence tracking carries over between parseFile calls.
 */
package com.bm.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XlogUtil {
	private final static Logger log = LoggerFactory.getLogger(XlogUtil.class);
	/**
	 * Accepted record start bytes: 0x03, 0x04 and 0x05 are followed by a 4-byte key field, the
	 * other four by a 64-byte one; every record must end with MAGIC_END.
	 */
	private static int MAGIC_NO_COMPRESS_START = 0x03;
	private static int MAGIC_NO_COMPRESS_START1 = 0x06;
	private static int MAGIC_NO_COMPRESS_NO_CRYPT_START = 0x08;

	private static int MAGIC_COMPRESS_START = 0x04;
	private static int MAGIC_COMPRESS_START1 = 0x05;
	private static int MAGIC_COMPRESS_START2 = 0x07;
	private static int MAGIC_COMPRESS_NO_CRYPT_START = 0x09;

	private static int MAGIC_END = 0x00;
	private static int lastseq = 0;
	
	/**
	 * 解码xlog文件
	 * @param filePath 要解码的xlog文件路径
	 */
	public static void parseFile(String filePath) {
		try {
			FileInputStream inputStream = new FileInputStream(filePath);
			byte[] inputArr = new byte[inputStream.available()];
			inputStream.read(inputArr);
			inputStream.close();
			// A count of 2 accepts a start only if two consecutive records are well formed, or one
			// record ends exactly at the end of the array, so a stray magic byte is less likely to
			// be taken as a start.
			int startPos = getLogStartPos(inputArr, 2);
			if (startPos == -1) {
				log.info("error1");
				return;
			}

			FileOutputStream outputStream = new FileOutputStream(filePath+".log");
			try {
			
			while (true) {
				
				// Returns -1 at the end of data or when no later record can be found, which ends
				// the loop.
				int ret = decodeBuffer(inputArr, startPos,outputStream);
				if (ret == -1) {
					
					break;
				}
				startPos = ret;				
			}
			} finally {
				outputStream.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getLogStartPos(byte[] inputArr, int count) {

		for (int i = 0; i < inputArr.length; i++) {
			if (MAGIC_NO_COMPRESS_START == inputArr[i] || MAGIC_NO_COMPRESS_START1 == inputArr[i]
					|| MAGIC_COMPRESS_START == inputArr[i] || MAGIC_COMPRESS_START1 == inputArr[i]
					|| MAGIC_COMPRESS_START2 == inputArr[i] || MAGIC_COMPRESS_NO_CRYPT_START == inputArr[i]
					|| MAGIC_NO_COMPRESS_NO_CRYPT_START == inputArr[i]) {
				if (isGoodLogBuffer(inputArr, i, count)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Checks count chained records from offset. Example with a 4-byte key: headerLen is 13, the
	 * body length is read from offset+5..8, the end byte must sit at offset+13+length, and the
	 * next record starts one byte later.
	 */
	private static boolean isGoodLogBuffer(byte[] inputArr, int offset, int count) {
		// Landing exactly on the end of the array means the previous record filled the data, which
		// counts as valid.
		if (offset == inputArr.length) {
			return true;
		}
		int magicStart = inputArr[offset];

		int cryptKeyLen = 0;
		if (MAGIC_NO_COMPRESS_START == magicStart || MAGIC_COMPRESS_START == magicStart
				|| MAGIC_COMPRESS_START1 == magicStart) {
			cryptKeyLen = 4;
		} else if (MAGIC_COMPRESS_START2 == magicStart || MAGIC_NO_COMPRESS_START1 == magicStart
				|| MAGIC_NO_COMPRESS_NO_CRYPT_START == magicStart || MAGIC_COMPRESS_NO_CRYPT_START == magicStart) {
			cryptKeyLen = 64;
		} else {
			return false;
		}
		// Layout: magic (1), sequence (2), two single bytes that are skipped here, body length
		// (4), then the key field.
		int headerLen = 1 + 2 + 1 + 1 + 4 + cryptKeyLen;

		if (offset + headerLen + 1 + 1 > inputArr.length) {
			return false;
		}
		int length = unPack(subArray(inputArr, offset + headerLen - 4 - cryptKeyLen, 4));

		if (offset + headerLen + length + 1 > inputArr.length) {
			return false;
		}
		if (MAGIC_END != inputArr[offset + headerLen + length]) {
			return false;
		}

		if (1 >= count) {
			return true;
		}
		return isGoodLogBuffer(inputArr, offset + headerLen + length + 1, count - 1);
	}

	private static byte[] subArray(byte[] srcArray, int offset, int len) {
		byte[] temp = new byte[len];
		System.arraycopy(srcArray, offset, temp, 0, len);
		return temp;
	}

	/**
	 * 解包以小机模式，即前位为低
	 */
	private static int unPack(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length; i++) {
			int shift = i * 8;
			value += (bytes[i] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Writes one record's body to outputStream and returns the offset just past its end byte, or
	 * -1.
	 */
	private static int decodeBuffer(byte[] inputArr, int offset, FileOutputStream outputStream) throws Exception {
		if (offset >= inputArr.length) {
			return -1;
		}
		boolean ret = isGoodLogBuffer(inputArr, offset, 1);
		if (ret == false) {
			// On a bad record, searches the rest for the next single valid record and skips ahead;
			// the found position is relative to the sub-array, so it is added to offset.
			int fixpos = getLogStartPos(subArray(inputArr, offset, inputArr.length - offset), 1);
			if (-1 == fixpos) {
				return -1;
			}
			log.info("decode error len={}",fixpos);
			offset += fixpos;
		}
		int magicStart = inputArr[offset];
		int cryptKeyLen = 0;
		if (MAGIC_NO_COMPRESS_START == magicStart || MAGIC_COMPRESS_START == magicStart
				|| MAGIC_COMPRESS_START1 == magicStart) {
			cryptKeyLen = 4;
		} else if (MAGIC_COMPRESS_START2 == magicStart || MAGIC_NO_COMPRESS_START1 == magicStart
				|| MAGIC_NO_COMPRESS_NO_CRYPT_START == magicStart || MAGIC_COMPRESS_NO_CRYPT_START == magicStart) {
			cryptKeyLen = 64;
		} else {
			log.info("in DecodeBuffer _buffer[{}]:!= MAGIC_NUM_START",magicStart);
			return -1;
		}

		int headerLen = 1 + 2 + 1 + 1 + 4 + cryptKeyLen;
		int length = unPack(subArray(inputArr, offset + headerLen - 4 - cryptKeyLen, 4));
		// The sequence number is the two bytes at offset+1.
		int seq = unPack(subArray(inputArr, offset + headerLen - 4 - cryptKeyLen - 2 - 2, 2));
		
		// Gaps are reported only when both numbers are nonzero and seq is not 1. With lastseq 5
		// and seq 8, "6-7" is logged as missing.
		if(0!=seq&& 1!=seq&& 0!=lastseq&& seq!= lastseq+1) {
			log.info("log seq: {}-{} is missing",lastseq+1,seq-1);			
		}
		if(0!=seq) {
			lastseq = seq;			
		}


		byte[] tmpBuffer = subArray(inputArr, offset + headerLen, length);
		try {
			
			// Records starting with 0x06 or 0x07 only log a message, and their body is written
			// unchanged, as for 0x03 and 0x08.
			if (MAGIC_NO_COMPRESS_START1 == inputArr[offset]||MAGIC_COMPRESS_START2== inputArr[offset]) {
				log.info("use wrong decode script");
			} else if (MAGIC_COMPRESS_START == inputArr[offset]|| MAGIC_COMPRESS_NO_CRYPT_START == inputArr[offset]) {
				tmpBuffer = decompress(tmpBuffer);
			} else if (MAGIC_COMPRESS_START1 == inputArr[offset]) {
				// The body is a run of chunks, each a 2-byte little-endian length followed by that
				// many bytes; the chunks are joined and inflated as one stream.
				List<Byte> decompressData=new LinkedList<Byte>();
				while (0<tmpBuffer.length) {
					int singleLogLen = unPack(subArray(tmpBuffer, 0, 2));
					decompressData.addAll(getByteList(subArray(tmpBuffer, 2, singleLogLen)));
					tmpBuffer = subArray(tmpBuffer, 2 + singleLogLen, tmpBuffer.length - singleLogLen - 2);
				}				
				tmpBuffer = decompress(getByteArray(decompressData));
			}			
		}
		catch (Exception e) {
			log.info("decompress err: {}",e.getMessage());			
			// A body that fails to decode is skipped without writing anything, and decoding goes
			// on with the next record.
			return offset + headerLen + length + 1;
		}
		
		outputStream.write(tmpBuffer);
		return offset + headerLen + length + 1;

	}
	private static List<Byte> getByteList(byte[] data){
		List<Byte> byteList=new LinkedList<Byte>();
		for(byte datum:data) {
			byteList.add(datum);
		}
		
		return byteList;
	}
	private static byte[] getByteArray(List<Byte> byteList) {
		byte[] byteArray=new byte[byteList.size()];
		for(int i=0;i<byteList.size();i++) {
			byteArray[i]=byteList.get(i);
		}
		
		return byteArray;
	}

	private static byte[] decompress(byte[] data) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// nowrap=true reads raw deflate data with no zlib header or checksum.
		Inflater inflater = new Inflater(true);
		InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(data), inflater);

		try {
			int i = 1024;
			byte[] buf = new byte[i];

			while ((i = inflaterInputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, i);
			}
		} catch (Exception e) {
			// keep whatever was inflated before the stream broke off
		}
		inflaterInputStream.close();
		inflater.end();
		// Any read error ends the loop, so a truncated stream returns the bytes inflated before
		// the failure.
		return outputStream.toByteArray();
	}
	
}
