package com.lanvebex.enovffadapterbase.jca;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;

import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

/**
 * Stand-in for the adapter base library's actionObject (outside code that can't be had): an
 * action that runs a request through an interaction and fills the output group.
 */
public interface actionObject {

    void process(Interaction interaction, FFRequest request, FFGroup group, boolean verbose, boolean debug,
            FFLogWriter logWriter) throws ResourceException;
}
