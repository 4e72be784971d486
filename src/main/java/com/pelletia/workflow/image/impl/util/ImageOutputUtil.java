/*
 * Encodes a BufferedImage into the bytes of a chosen format by writing it to a temporary file and
 * reading that file back. getBytes maps a numeric type code to a format. GIF goes through
 * AnimatedGifEncoder as a single frame, and the other formats go through ImageIO. I/O failures are
 * logged and rethrown as WfException.
 */
package com.pelletia.workflow.image.impl.util;

import com.pelletia.workflow.api.exception.WfException;
import com.pelletia.workflow.image.codec.AnimatedGifEncoder;
import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageOutputUtil {

	private static Logger logger = Logger
			.getLogger("com.pelletia.workflow.core.image.impl.util.ImageOutputUtil");
	private static String TEMP_FILE_SUFFIX = ".file"; //暂存文件后缀名
	private static String TEMP_FILE_PREFIX = "temp"; //暂存文件前缀
	
	public static byte[] getBytes(BufferedImage image, int imageType){
		// Passes a fixed quality of 0.618f to the three-argument form.
		return getBytes(image, imageType, 0.618f);
	}

	/**
	 * 获得文件输出的字节数组流.
	 * @param image
	 *            欲输出的图片包
	 * @param imageType
	 *            图片类型
	 * @param quality
	 *            输出图片的压缩质量（当前未使用）
	 * @return 文件字节数组.
	 */
	public static byte[] getBytes(BufferedImage image, int imageType,
			float quality) {

		// Codes 0 to 5 select JPEG, BMP, GIF, PNG, PNM and TIFF. Any other code throws WfException
		// with a localized message.
		switch (imageType) {

		case 0:

			return getBytesAsJPGE(image, quality);

		case 1:

			return getBytesAsBMP(image);

		case 2:

			return getBytesAsGIF(image);

		case 3:

			return getBytesAsPNG(image);

		case 4:

			return getBytesAsPNM(image);

		case 5:

			return getBytesAsTIFF(image);

		}

		throw new WfException(ResourceManager
				.getLocaleString("ImageOutputUtil.notSupportImageType"));

	}

	private static byte[] getBytesAsJPGE(BufferedImage image, float quality) {

		return getImageBytes(image, "JPEG");

	}

	private static byte[] getBytesAsBMP(BufferedImage image) {

		return getImageBytes(image, "BMP");

	}

	private static byte[] getBytesAsPNG(BufferedImage image) {

		return getImageBytes(image, "PNG");

	}

	private static byte[] getBytesAsPNM(BufferedImage image) {

		return getImageBytes(image, "PNM");

	}

	private static byte[] getBytesAsTIFF(BufferedImage image) {

		return getImageBytes(image, "TIFF");

	}

	private static byte[] getImageBytes(RenderedImage image, String type) {

		byte[] bytes = new byte[0];

		try {

			// File.createTempFile picks a new unique name on each call, so concurrent calls write
			// to separate files.
			File temp = File.createTempFile(TEMP_FILE_PREFIX,
					TEMP_FILE_SUFFIX);
			// 不支持的格式以jpeg输出
			if (!ImageIO.write(image, type, temp)) {
				// ImageIO.write returns false when it has no writer for the format, so such images
				// are written as JPEG instead.
				ImageIO.write(image, "jpeg", temp);
			}
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(temp));
			// The array is sized to the whole file and filled by one read, and then the temp file
			// is deleted.
			bytes = new byte[(int) temp.length()];
			bis.read(bytes, 0, bytes.length);
			bis.close();
			temp.delete();

		} catch (IOException ex) {

			logger.warn(new String[] { "ImageOutputUtil.fileRAMException",
					ex.toString() });

			throw new WfException(ex);

		}

		return bytes;
		
	}

	private static byte[] getBytesAsGIF(BufferedImage image) {

		try {

			File temp = File.createTempFile(TEMP_FILE_PREFIX,
					TEMP_FILE_SUFFIX);
			OutputStream os = new FileOutputStream(temp);
			AnimatedGifEncoder age = new AnimatedGifEncoder();
			age.setDoCloseStream(false);
			age.start(os);
			age.addFrame(image);
			age.finish();
			// os is closed after finish and before the file length is read, so all the encoded
			// bytes are in the file when it is measured.
			os.close();
			byte[] bytes = new byte[(int) temp.length()];

			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(temp));

			bytes = new byte[(int) temp.length()];
			bis.read(bytes, 0, bytes.length);

			bis.close();
			temp.delete();
				return bytes;

		} catch (IOException ex) {

			logger.warn(new String[] { "ImageOutputUtil.fileRAMException",
					ex.toString() });

			throw new WfException(ex);

		}

	}

}
