/*
 * Reads a configuration string by section and name, taking a default string as the third argument.
 */
package com.sytavia.wfl.bpmline.api;

import com.sytavia.wfl.bpmline.BpmLineException;

public interface IWFConfiguration {
    String read(String SectionName, String Name, String Default) throws BpmLineException;
}
