/*
 * Supplies a concrete no-op implementation of WfWorkItemListener for work-item lifecycle
 * callbacks. All eighteen methods have empty bodies that ignore the event and return normally.
 * They form nine before/after pairs: create, accept, terminated, aborted, suspend, resume,
 * complete, withdraw and locked. A subclass overrides just the callbacks it needs. Because the
 * class is neither abstract nor holds state, it can also serve directly as a listener that does
 * nothing.
 */
package com.pelletia.workflow.api.event;

import com.pelletia.workflow.api.exception.WfListenerException;

/**
 * Unlike the activity-instance and process-instance adapters, every override here keeps the throws
 * WfListenerException clause. A subclass overriding any callback may therefore declare and pass on
 * that exception instead of handling it inside the method. Calling through a WfWorkItemAdapter
 * reference sees the exception declared on every method, just as it does through the interface.
 * The withdraw and locked pairs are listed after-then-before, which changes nothing, since each
 * method stands alone.
 */
public class WfWorkItemAdapter implements WfWorkItemListener {

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemCreate(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemCreate(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemCreate(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemCreate(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemAccept(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemAccept(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemAccept(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemAccept(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemTerminated(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemTerminated(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemTerminated(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemTerminated(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemAborted(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemAborted(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemAborted(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemAborted(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemSuspend(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemSuspend(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemSuspend(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemSuspend(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemResume(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemResume(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemResume(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemResume(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemComplete(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemComplete(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemComplete(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemComplete(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemWithDraw(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemWithDraw(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemWithDraw(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemWithDraw(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#afterWorkItemLocked(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void afterWorkItemLocked(WfWorkItemEvent event) throws WfListenerException {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.workflow.api.event.WfWorkItemListener#beforeWorkItemLocked(com.pelletia.workflow.api.event.WfWorkItemEvent)
	 */
	@Override
	public void beforeWorkItemLocked(WfWorkItemEvent event) throws WfListenerException {
	}

}
