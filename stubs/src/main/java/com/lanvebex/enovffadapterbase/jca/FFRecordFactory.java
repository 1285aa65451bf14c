package com.lanvebex.enovffadapterbase.jca;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;

/**
 * Stand-in for the adapter base library's FFRecordFactory (outside code that can't be had): the
 * adapters exchange cciRecordImpl records only, so mapped and indexed records are refused.
 */
public class FFRecordFactory implements RecordFactory {

    public MappedRecord createMappedRecord(String recordName) throws ResourceException {
        throw new NotSupportedException("Mapped records are not supported.");
    }

    public IndexedRecord createIndexedRecord(String recordName) throws ResourceException {
        throw new NotSupportedException("Indexed records are not supported.");
    }
}
