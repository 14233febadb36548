// Stand-in for the document-server client library: the settings read from the ini file.
package com.sytavia.blueline;

public interface IProperties {

    /** Sets or overrides one value of the given section. */
    void setProperty(String section, String key, String value);
}
