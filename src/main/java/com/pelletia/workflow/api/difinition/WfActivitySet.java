package com.pelletia.workflow.api.difinition;

import com.pelletia.workflow.api.WfActivityDefinition;
import com.pelletia.workflow.api.WfTransitionDefinition;
import com.pelletia.workflow.api.WorkflowDefinition;
import com.pelletia.workflow.api.client.webservice.cxf.adapter.WfActivitySetAdapter;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *
 * This class represents an activity set.
 *
 */

@XmlJavaTypeAdapter(WfActivitySetAdapter.class)
public interface WfActivitySet extends WorkflowDefinition
{


    /**
     * gets the id
     *
     * @return a String representing the activity's ID
     *
     */

    public String getId();


    /**
     * lists all of my activities
     *
     * @return a Set containing the Strings representing the ID's of all
     * activities
     *
     */

    public Set getActivities();


    /**
     * lists all of my transitions
     *
     * @return a Set containing the Strings representing the ID's of all
     * transitions
     *
     */

    public Set getTransitions();


    /**
     * returns the package id
     *
     * @return The package id
     *
     */

    public String getPackageId();


    /**
     * gets the active process id of this activity set
     *
     * @return a String representing the active process ID
     *
     */

    public String getOwnerProcessId();


    /**
     * returns the activity given an activity ID
     *
     * @param actId An activity ID
     * @return The activity
     *
     */

    public WfActivityDefinition getActivity(String actId);


    /**
     * returns the transition given a transition ID
     *
     * @param trnId A transition ID
     * @return The transition
     *
     */

    public WfTransitionDefinition getTransition(String trnId);


    /**
     * returns the transition linking the given fromId and toId
     *
     * @param fromId A transition fromId
     * @param toId A transition toId
     * @return The transition
     *
     */

    public WfTransitionDefinition getTransition(String fromId, String toId);
}
