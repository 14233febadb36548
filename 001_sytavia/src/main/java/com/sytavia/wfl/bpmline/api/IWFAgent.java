/*
 * Read-only description of an agent made of identifying strings plus an int location code; every
 * getter declares BpmLineException, so callers must handle or rethrow it.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFAgent {
    
    String getExtension() throws BpmLineException;
    
    String getFileName() throws BpmLineException;
    
    String getId() throws BpmLineException;
    
    String getInfo() throws BpmLineException;
    
    int getLocation() throws BpmLineException;
    
    String getName() throws BpmLineException;

}
