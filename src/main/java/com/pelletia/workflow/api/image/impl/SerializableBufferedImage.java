/*
 * Keeps the raw bytes of an image file so the picture can be serialized, and builds a
 * BufferedImage from them only when getImage is first called. The decoded image is transient, so
 * after deserialization it is null and is rebuilt from the bytes when it is next needed.
 */
package com.pelletia.workflow.api.image.impl;

import com.pelletia.workflow.api.exception.WfException;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class SerializableBufferedImage implements Serializable {
	private static final long serialVersionUID = -8073187253809589254L;

	private transient BufferedImage image; // 转换时不进行序列化. 
	private byte[] imageData;

	public SerializableBufferedImage(File imageFile) throws FileNotFoundException, IOException {
		imageData = new byte[(int) imageFile.length()];
		InputStream is = new BufferedInputStream(new FileInputStream(imageFile));
		try {
			is.read(imageData);
		} finally {
			is.close();
		}
	}

	public BufferedImage getImage() {
		if(image == null){
			createImage();
		}
		return image;
	}

	private void createImage() {
		try {
			// The bytes are decoded through a temporary file; ImageIO.read returns null for a
			// format it does not recognise, so getImage then returns null and tries to decode
			// again on the next call.
			File temp = File.createTempFile("temp", ".dat");
			OutputStream os = new FileOutputStream(temp);
			os.write(imageData);
			os.close();
			image = ImageIO.read(temp);
			temp.delete();
		} catch (IOException ex) {
			throw new WfException(ex);
		}
	}
}
