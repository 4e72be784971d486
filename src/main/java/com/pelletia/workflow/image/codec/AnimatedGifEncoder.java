/*
 * Encodes a sequence of frames into one looping animated GIF with the JDK's ImageIO GIF writer.
 * start takes the first registered GIF writer and opens an image output stream over the caller's
 * stream. Each addFrame builds that frame's metadata and writes the image into the open sequence,
 * and finish ends the sequence and releases the writer and streams. The writer field works as the
 * open flag: addFrame and finish return false while it is null, before start or after finish.
 */
package com.pelletia.workflow.image.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes frames as one animated GIF that loops for ever, through the JDK's ImageIO GIF writer:
 * start(out), addFrame(image) for each frame, then finish().
 */
public class AnimatedGifEncoder {

	/**
	 * Native metadata format name of the ImageIO GIF writer, used both to read the metadata tree
	 * and to write it back.
	 */
	private static final String FORMAT = "javax_imageio_gif_image_1.0";

	private boolean doCloseStream = true;

	private OutputStream out;

	private ImageOutputStream ios;

	private ImageWriter writer;

	/**
	 * Set by start and cleared by the first addFrame, so the loop extension goes into the first
	 * frame only.
	 */
	private boolean firstFrame;

	/**
	 * Whether finish() closes the stream given to start().
	 */
	public void setDoCloseStream(boolean doCloseStream) {
		this.doCloseStream = doCloseStream;
	}

	public boolean start(OutputStream os) throws IOException {
		Iterator writers = ImageIO.getImageWritersByFormatName("gif");
		if (os == null || !writers.hasNext()) {
			return false;
		}
		out = os;
		writer = (ImageWriter) writers.next();
		ios = ImageIO.createImageOutputStream(os);
		writer.setOutput(ios);
		writer.prepareWriteSequence(null);
		firstFrame = true;
		return true;
	}

	public boolean addFrame(BufferedImage image) throws IOException {
		if (image == null || writer == null) {
			return false;
		}
		IIOMetadata metadata = writer.getDefaultImageMetadata(
				ImageTypeSpecifier.createFromRenderedImage(image), null);
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
		IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
		gce.setAttribute("disposalMethod", "none");
		gce.setAttribute("userInputFlag", "FALSE");
		gce.setAttribute("transparentColorFlag", "FALSE");
		gce.setAttribute("delayTime", "0");
		gce.setAttribute("transparentColorIndex", "0");
		root.appendChild(gce);
		if (firstFrame) {
			// NETSCAPE2.0 loop block: 1, then the loop count 0 (for ever) as a little-endian short
			IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
			app.setAttribute("applicationID", "NETSCAPE");
			app.setAttribute("authenticationCode", "2.0");
			app.setUserObject(new byte[] { 1, 0, 0 });
			apps.appendChild(app);
			root.appendChild(apps);
			firstFrame = false;
		}
		metadata.setFromTree(FORMAT, root);
		writer.writeToSequence(new IIOImage(image, null, metadata), null);
		return true;
	}

	public boolean finish() throws IOException {
		if (writer == null) {
			return false;
		}
		writer.endWriteSequence();
		writer.dispose();
		writer = null;
		// The ImageIO stream is closed before out is flushed, so the bytes it still caches are
		// written to out first.
		ios.close();
		out.flush();
		if (doCloseStream) {
			out.close();
		}
		return true;
	}
}
