/*
 * Checks the pictures the image client draws for the Monitor:Flow model, whose process runs start,
 * then a block of two manual steps (sign and fill), then end. It also checks the live picture of
 * an AndJoin:Pair instance. Setup imports both XPDL files, stores the Monitor XPDL again as a
 * designer draft, and connects one image client for all tests. The workflow client is connected
 * and disconnected around each use. Tests read node positions from each picture and compare pixel
 * colours at those positions with the state colours of the monitor image configuration.
 */
package com.pelletia.workflow.image.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletia.workflow.api.WdModelDefinition;
import com.pelletia.workflow.api.WfActivityInstance;
import com.pelletia.workflow.api.WfClient;
import com.pelletia.workflow.api.WfClientManager;
import com.pelletia.workflow.api.WfConnectInfo;
import com.pelletia.workflow.api.WfFilter;
import com.pelletia.workflow.api.WfManagerClient;
import com.pelletia.workflow.api.WfManagerClientFactory;
import com.pelletia.workflow.api.WfProcessModel;
import com.pelletia.workflow.api.WfWorkItem;
import com.pelletia.workflow.api.image.ActivityPosition;
import com.pelletia.workflow.api.impl.WdModelDefinitionImpl;
import com.pelletia.workflow.api.image.WfImageClient;
import com.pelletia.workflow.api.image.WfImageClientManager;
import com.pelletia.workflow.api.image.WfMonitorImage;
import com.pelletia.workflow.api.image.WfMonitorImageConfiguration;
import com.pelletia.workflow.api.query.entity.ModelEntity;
import com.pelletia.workflow.util.TestEngine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pictures of a process (start, a block of two manual steps, end) imported through the
 * manager client, from the image client the program hands out.
 */
public class ImageClientJobsTest {

	/**
	 * Database id of the deployed Monitor:Flow model, as a string.
	 */
	private static String modelId;

	/**
	 * Id returned when the draft is stored; the model picture test expects it to equal modelId.
	 */
	private static String draftId;

	/**
	 * Connected once in setup and disconnected after all tests.
	 */
	private static WfImageClient images;

	/**
	 * Not connected here; each use connects it with the user that step needs and disconnects
	 * afterwards.
	 */
	private static WfClient client;

	@BeforeClass
	public static void importProcess() throws Exception {
		TestEngine.start();
		WfManagerClient manager = WfManagerClientFactory.getInstance().getWfManagerClient();
		manager.connect(new WfConnectInfo("admin", "admin", null, '0'));
		File xpdl = new File(ImageClientJobsTest.class.getResource("/xpdl/image/Monitor.xpdl").toURI());
		assertTrue(manager.xpdlImport(xpdl, true));
		WfProcessModel[] pms = manager.listProcesses(new WfFilter(ModelEntity.DefId, "=", "Monitor:Flow"));
		// Only one model matches the definition id after the import, so the first entry is used.
		modelId = pms[0].getId().toString();
		assertTrue(manager.xpdlImport(new File(ImageClientJobsTest.class.getResource("/xpdl/runtime/AndJoin.xpdl").toURI()), true));
		// the same XPDL kept as a designer draft, the source of the model picture
		WdModelDefinition draft = new WdModelDefinitionImpl();
		draft.setDefId("Monitor");
		draft.setDefName("Monitor");
		draft.setState("1");
		draft.setVersion(Integer.valueOf(1));
		draft.setCreateTime("2000-01-01 00:00:00");
		draft.setDefXPDL(Files.readAllBytes(xpdl.toPath()));
		// The draft holds the same bytes as the deployed model, so its picture names the same
		// activities.
		draftId = manager.updateOrAddWDModelDefine(draft).toString();
		manager.disconnect();
		images = WfImageClientManager.getInstance().getWfImageClient();
		images.connect(new WfConnectInfo("admin", "admin", null, '0'));
		client = WfClientManager.getInstance().getWfClient();
	}

	@AfterClass
	public static void disconnect() {
		// Guards against setup failing before the image client was assigned.
		if (images != null)
			images.disconnect();
	}

	private static BufferedImage read(WfMonitorImage image, String name) throws Exception {
		// A copy is saved to the temp folder under the given name for inspection; the decoded
		// picture comes from getBytes.
		FileOutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "helperE-" + name));
		image.write(os);
		os.close();
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.getBytes()));
		assertNotNull(name, picture);
		return picture;
	}

	/** The border of each drawn node, at the place the positions map gives, has its state colour. */
	private static void assertStateBorder(BufferedImage picture, ActivityPosition p, String state) {
		// Masking with 0xffffff drops the alpha byte, so only RGB is compared. x + 1 at half the
		// height lies on the node's left border. The hex strings make a mismatch readable.
		int rgb = new WfMonitorImageConfiguration().getStateColor(state).getRGB() & 0xffffff;
		assertEquals(state, Integer.toHexString(rgb), Integer.toHexString(picture.getRGB(p.getX() + 1, p.getY() + p.getHeight() / 2) & 0xffffff));
	}

	/**
	 * Returns the process id and the id of the "block" activity instance, or null in second place
	 * if no block instance exists yet.
	 */
	private static String[] startInstance() {
		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		try {
			String procId = client.createProcessInstance("Monitor:Flow", "picture");
			client.startProcess("admin", procId);
			List acts = client.listActivityInstances(new WfFilter("Activity.ProcessId", "=", procId));
			for (Iterator it = acts.iterator(); it.hasNext();) {
				WfActivityInstance act = (WfActivityInstance) it.next();
				if ("block".equals(act.getActDefinitionId()))
					return new String[] { procId, act.getId() };
			}
			return new String[] { procId, null };
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void definitionPictures() throws Exception {
		WfMonitorImage image = images.getProcessDefImage(modelId);
		BufferedImage picture = read(image, "definition.jpg");
		// The definition picture holds start, block and end.
		assertEquals(3, image.getActivityPositions().size());
		// XOffset 40 less the 3 pixel border, a 32 pixel icon plus the border on both sides
		ActivityPosition start = image.getActivityPosition("start");
		assertEquals(37, start.getX());
		// The start node sits at x 37 and y 57.
		assertEquals(57, start.getY());
		assertEquals(38, start.getWidth());
		// The picture reaches past the right edge of the end node, which starts at its x and is 38
		// pixels wide.
		assertTrue(picture.getWidth() > image.getActivityPosition("end").getX() + 38);
		// The variant with false as second argument must still decode as an image.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(images.getProcessDefImage(modelId, false).getBytes())));

		WfMonitorImage block = images.getBlockActDefImage(modelId, "block");
		read(block, "block-definition.jpg");
		// The block picture holds only its inner steps, sign and fill.
		assertEquals(2, block.getActivityPositions().size());
		// sign has no offsets: its box at -3 moves the drawing, and so the positions, 3 pixels right
		assertEquals(0, block.getActivityPosition("sign").getY());
		assertEquals(40, block.getActivityPosition("fill").getX());

		// the model picture of the draft with the shipped image manager, which names the
		// activities from the deployed model of the id given: the draft is kept under its id
		assertEquals(modelId, draftId);
		WfMonitorImage model = images.getProcessModelDefImage(draftId);
		read(model, "model.jpg");
		assertEquals(3, model.getActivityPositions().size());
		assertEquals("start", model.getActivityPosition("start").getName());
	}

	/** A live picture draws the finished AND join (no work items) as not created and leaves it stored as it was. */
	@Test
	public void runningPictureLeavesTheFinishedJoin() throws Exception {
		client.connect(new WfConnectInfo("User_3", "", null, '0'));
		// User_3 starts an AndJoin:Pair instance and sets amount to 1 and bonus to 2. The first
		// work item is then accepted and completed, which leaves the join finished.
		String procId = client.createProcessInstance("AndJoin:Pair", "pair");
		client.startProcess("User_3", procId);
		client.assignProcessInstanceAttribute(procId, "amount", Integer.valueOf(1));
		client.assignProcessInstanceAttribute(procId, "bonus", Integer.valueOf(2));
		WfWorkItem fill = (WfWorkItem) client.listWorkItems(new WfFilter("WorkItem.ProcessId", "=", procId)).get(0);
		client.acceptWorkItem(procId, fill.getId());
		client.completeWorkItem(procId, fill.getId());
		client.disconnect();
		WfMonitorImageConfiguration png = new WfMonitorImageConfiguration();
		png.setImageType(WfMonitorImage.PNG);
		WfMonitorImage image = images.getWfMonitorImage(procId, png);
		// The join is finished but has no work items, and is drawn as NOT_CREATED.
		assertStateBorder(read(image, "join.png"), image.getActivityPosition("join"), "NOT_CREATED");

		client.connect(new WfConnectInfo("User_3", "", null, '0'));
		List acts = client.listActivityInstances(new WfFilter("Activity.ProcessId", "=", procId));
		client.disconnect();
		// States of every join instance are joined with ";", so one completed join gives exactly
		// "closed.completed;".
		String joins = "";
		for (Iterator it = acts.iterator(); it.hasNext();) {
			WfActivityInstance act = (WfActivityInstance) it.next();
			if ("join".equals(act.getActDefinitionId()))
				joins += act.getState() + ";";
		}
		assertEquals("closed.completed;", joins);
	}

	@Test
	public void runningAndClosedInstancePictures() throws Exception {
		// The instance has just started: start is completed, block is running, end is not yet
		// created.
		String[] ids = startInstance();
		WfMonitorImageConfiguration png = new WfMonitorImageConfiguration();
		png.setImageType(WfMonitorImage.PNG);
		WfMonitorImage image = images.getWfMonitorImage(ids[0], png);
		BufferedImage picture = read(image, "running.png");
		assertStateBorder(picture, image.getActivityPosition("start"), "closed.completed");
		assertStateBorder(picture, image.getActivityPosition("block"), "open.running");
		assertStateBorder(picture, image.getActivityPosition("end"), "NOT_CREATED");

		assertNotNull(ids[1]);
		WfMonitorImageConfiguration gif = new WfMonitorImageConfiguration();
		gif.setImageType(WfMonitorImage.GIF);
		// Picture of the inner steps of the running block instance, written as GIF this time.
		WfMonitorImage block = images.getWfMonitorImage(ids[0], ids[1], gif);
		picture = read(block, "running-block.gif");
		assertEquals(2, block.getActivityPositions().size());
		// The block has just opened, so its first step, sign, has no instance yet.
		assertStateBorder(picture, block.getActivityPosition("sign"), "NOT_CREATED");

		client.connect(new WfConnectInfo("admin", "admin", null, '0'));
		// The admin terminates the instance before its closed picture is taken.
		client.terminateProcessInstance(ids[0]);
		client.disconnect();
		// The terminated instance is read with true as the last argument. Start keeps its
		// completed colour and end stays not created.
		WfMonitorImage closed = images.getWfMonitorImage(ids[0], png, true);
		picture = read(closed, "closed.png");
		assertStateBorder(picture, closed.getActivityPosition("start"), "closed.completed");
		assertStateBorder(picture, closed.getActivityPosition("end"), "NOT_CREATED");
	}
}
