/*
 * Checks that ImageOutputUtil writes a picture in the format each image type names. The format of
 * the bytes is found by asking ImageIO for a reader. It also checks that the animated GIF encoder
 * keeps every frame it is given. Colours are sampled at fixed points to catch palette or
 * compression changes.
 */
package com.pelletia.workflow.image.impl.util;

import static org.junit.Assert.assertEquals;

import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.image.codec.AnimatedGifEncoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

/**
 * The image types a monitor image is written in: PNG, JPEG and (animated) GIF.
 */
public class ImageOutputUtilTest {

	/**
	 * Builds a 40x30 white picture with a 20x10 block of the colour at (10,10). Point (15,15) lies
	 * inside the block and (2,2) on white.
	 */
	private BufferedImage picture(Color color) {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 30);
		g.setColor(color);
		g.fillRect(10, 10, 20, 10);
		g.dispose();
		return image;
	}

	private String format(byte[] bytes) throws Exception {
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
		// Takes the first reader that recognises the bytes; its format name tells what was
		// written.
		ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
		return reader.getFormatName().toLowerCase();
	}

	@Test
	public void writesEachTypeInItsFormat() throws Exception {
		BufferedImage image = picture(Color.RED);
		byte[] png = ImageOutputUtil.getBytes(image, WfMonitorImage.PNG);
		assertEquals("png", format(png));
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(png));
		// PNG is lossless, so both sampled pixels come back with the exact colours.
		assertEquals(Color.RED.getRGB(), back.getRGB(15, 15));
		assertEquals(Color.WHITE.getRGB(), back.getRGB(2, 2));

		// JPEG is lossy, so only the format is checked, here at quality 0.618.
		assertEquals("jpeg", format(ImageOutputUtil.getBytes(image, WfMonitorImage.JPEG, 0.618f)));

		byte[] gif = ImageOutputUtil.getBytes(image, WfMonitorImage.GIF);
		assertEquals("gif", format(gif));
		back = ImageIO.read(new ByteArrayInputStream(gif));
		assertEquals(40, back.getWidth());
		// Pure red survives the GIF palette exactly.
		assertEquals(Color.RED.getRGB(), back.getRGB(15, 15));
	}

	@Test
	public void animatedGifHoldsEveryFrame() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(out);
		encoder.addFrame(picture(Color.RED));
		encoder.addFrame(picture(Color.BLUE));
		encoder.finish();
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()));
		ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		// true makes the reader scan the whole stream to count frames: one per addFrame call, so
		// 2.
		assertEquals(2, reader.getNumImages(true));
		// Frame index 1 is the second frame added, the blue one.
		assertEquals(Color.BLUE.getRGB(), reader.read(1).getRGB(15, 15));
	}
}
