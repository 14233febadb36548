// Stand-in for the document-server client library: the metadata of a workflow process.
package com.sytavia.blueline.metaDataComponents;

public interface IWFProcess {

    String getId();

    /** Display name rule; $$descriptor$$ marks a descriptor value. */
    String getDisplayNameRule();

    /** Display type rule, same form as the name rule. */
    String getDisplayTypeRule();
}
