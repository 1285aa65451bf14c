package com.lanvebex.enovffadapterbase.jca;

import com.lanvebex.enovfederationserver.FFRequest;

import javax.resource.cci.InteractionSpec;

/**
 * Stand-in for the adapter base library's FFInteractionSpec (outside code that can't be had):
 * hands an FFRequest to an interaction.
 */
public class FFInteractionSpec implements InteractionSpec {

    private transient FFRequest request;

    public FFInteractionSpec(FFRequest request) {
        this.request = request;
    }

    public FFRequest getRequest() {
        return request;
    }
}
