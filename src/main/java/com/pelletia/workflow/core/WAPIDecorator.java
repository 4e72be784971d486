package com.pelletia.workflow.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Base WAPI decorator wrapping another WAPIExt.
 * <p/>
 * Session and participant ids set here are passed on to the wrapped object
 * when it is a decorator as well.
 */
public abstract class WAPIDecorator implements WAPIExt {
	/**
	 * The wrapped object; may be null, and the constructor and getSessionId allow for that.
	 */
	protected WAPIExt wapiExt;
	private String participantId;
	private String sessionId = null;
	protected Map engineProperties = new HashMap();

	/**
	 * using a WAPIExt to decorate.
	 *
	 * @param wapiExt decorated object
	 */
	public WAPIDecorator(WAPIExt wapiExt) {
		this.wapiExt = wapiExt;
		// Copies the wrapped object's session id at construction; later changes there are not seen
		// unless this copy is null.
		sessionId = wapiExt == null ? null : wapiExt.getSessionId();
	}

	/**
	 * return session id.
	 *
	 * @return session id.
	 */

	public String getSessionId() {
		// Falls back to the wrapped object while no session id has been set here.
		return (sessionId == null && wapiExt != null) ? wapiExt.getSessionId() : sessionId;
	}

	/**
	 * set session id.
	 *
	 * @param sessionId session id.
	 */
	protected void setSessionId(String sessionId) {
		// Passed down first so every wrapped decorator in the chain shares the same session.
		if (wapiExt instanceof WAPIDecorator)
			((WAPIDecorator) wapiExt).setSessionId(sessionId);
		this.sessionId = sessionId;
	}

	/**
	 * get engine properities.
	 *
	 * @return engine properities.
	 */
	public Map getEngineProperties() {
		return engineProperties;
	}

	/**
	 * set engine properties.
	 *
	 * @param engineProperties engineProperties map.
	 */
	public void setEngineProperties(Map engineProperties) {
		// Merges into the existing map instead of replacing it, so earlier entries stay unless
		// their keys are overwritten; a null argument throws.
		this.engineProperties.putAll(engineProperties);
	}

	/**
	 * init object.
	 */
	public void init() {

	}

	/**
	 * getting participantId from session
	 *
	 * @return participantId related to sessionId
	 */
	private String getParticipantId() {
		// Resolved lazily from the session and cached; an empty id is looked up again on the next
		// call.
		if ((participantId == null || participantId.length() < 1) &&
				sessionId != null && sessionId.length() > 0)
			participantId = getParticipantId(sessionId);
		return participantId;
	}

	/**
	 * look up the participantId of a session.
	 *
	 * @param sessionId session id.
	 * @return participant id.
	 */
	public String getParticipantId(String sessionId) {
		return SessionManager.getParticipantId(sessionId);
	}

	/**
	 * set participant id; if wapiExt is also a WAPIDecorator, it is set there too.
	 *
	 * @param participantId participant id
	 */
	private void setParticipantId(String participantId) {
		// Passed down so every wrapped decorator in the chain has the same participant id.
		if (wapiExt instanceof WAPIDecorator)
			((WAPIDecorator) wapiExt).setParticipantId(participantId);
		this.participantId = participantId;
	}

}
