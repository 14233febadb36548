/*
 * Holds one license snapshot: a type code, a control code that decides whether an expiry date or
 * an IP address applies, a maximum and a current count for each kind of client, and four feature
 * flags. Values arrive only through the protected constructors, and nothing changes them
 * afterwards. Most getters return the stored value directly. getExpirationDate and getIPAddress
 * first check the control code, and the four feature getters turn an int into a boolean by
 * comparing it with zero.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.DateTime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseInformation {
    static private final Log log = LogFactory.getLog(com.sytavia.wfl.framework.obj.LicenseInformation.class);

    /**
     * Type codes 0 and 1; this class stores the type but never compares it against them.
     */
    static public int CONCURRENT = 0;
    static public int NAMED = 1;

    /**
     * Control codes that getExpirationDate and getIPAddress compare against demoLicense.
     */
    static public int IP_LICENSE = 0;
    static public int TIME_LICENSE = 1;

    /**
     * Integer.MIN_VALUE marks an unset int. An instance from the no-argument constructor keeps it
     * in every int field, so its count getters return MIN_VALUE and its feature getters return
     * true, because MIN_VALUE != 0.
     */
    private int namedLicense = Integer.MIN_VALUE;
    private int demoLicense = Integer.MIN_VALUE;
    private DateTime expirationDate = null;
    private String ipAddress = null;
    private int maxRuntimeClients = Integer.MIN_VALUE;
    private int currentRuntimeClients = Integer.MIN_VALUE;
    private int maxDMSClients = Integer.MIN_VALUE;
    private int currentDMSClients = Integer.MIN_VALUE;
    private int maxRegistraturClients = Integer.MIN_VALUE;
    private int currentRegistraturClients = Integer.MIN_VALUE;
    private int maxAdminClients = Integer.MIN_VALUE;
    private int currentAdminClients = Integer.MIN_VALUE;
    private int maxWebSearchClients = Integer.MIN_VALUE;
    private int currentWebSearchClients = Integer.MIN_VALUE;
    private int maxFrameworkClients = Integer.MIN_VALUE;
    private int currentFrameworkClients = Integer.MIN_VALUE;
    private int maxOtherRuntimeClients = Integer.MIN_VALUE;
    private int currentOtherRuntimeClients = Integer.MIN_VALUE;
    private int itaLicense = Integer.MIN_VALUE;
    private int ldapLicense = Integer.MIN_VALUE;
    private int oracleIMTLicense = Integer.MIN_VALUE;
    private int mssqlFulltextLicense = Integer.MIN_VALUE;

    protected LicenseInformation() {
    }

    /**
     * Copies each argument unchanged into the field of the same name with no range or consistency
     * check, so a current count above its maximum is kept as given.
     */
    protected LicenseInformation(int namedLicense, int demoLicense, DateTime expirationDate, String ipAddress, int maxRuntimeClients, int currentRuntimeClients, int maxDMSClients, int currentDMSClients, int maxRegistraturClients, int currentRegistraturClients, int maxAdminClients, int currentAdminClients, int maxWebSearchClients, int currentWebSearchClients, int maxFrameworkClients, int currentFrameworkClients, int maxOtherRuntimeClients, int currentOtherRuntimeClients, int itaLicense, int ldapLicense, int oracleIMTLicense, int mssqlFulltextLicense) {
        this.namedLicense = namedLicense;
        this.demoLicense = demoLicense;
        this.expirationDate = expirationDate;
        this.ipAddress = ipAddress;
        this.maxRuntimeClients = maxRuntimeClients;
        this.currentRuntimeClients = currentRuntimeClients;
        this.maxDMSClients = maxDMSClients;
        this.currentDMSClients = currentDMSClients;
        this.maxRegistraturClients = maxRegistraturClients;
        this.currentRegistraturClients = currentRegistraturClients;
        this.maxAdminClients = maxAdminClients;
        this.currentAdminClients = currentAdminClients;
        this.maxWebSearchClients = maxWebSearchClients;
        this.currentWebSearchClients = currentWebSearchClients;
        this.maxFrameworkClients = maxFrameworkClients;
        this.currentFrameworkClients = currentFrameworkClients;
        this.maxOtherRuntimeClients = maxOtherRuntimeClients;
        this.currentOtherRuntimeClients = currentOtherRuntimeClients;
        this.itaLicense = itaLicense;
        this.ldapLicense = ldapLicense;
        this.oracleIMTLicense = oracleIMTLicense;
        this.mssqlFulltextLicense = mssqlFulltextLicense;
    }

    /**
     * Returns namedLicense as stored, without checking it against CONCURRENT or NAMED.
     */
    public int getType() {
        return (namedLicense);
    }

    /**
     * Returns demoLicense, the code that decides which of the expiry date and the IP address is
     * exposed.
     */
    public int getControlType() {
        return (demoLicense);
    }

    /**
     * Returns the date only when the control code equals TIME_LICENSE (1). With code 0, or an
     * unset MIN_VALUE, it returns null even if a date was passed to the constructor.
     */
    public DateTime getExpirationDate() {
        DateTime rc = null;
        if (getControlType() == TIME_LICENSE) {
            rc = expirationDate;
        }
        return (rc);
    }

    /**
     * Same gate as getExpirationDate: the address is returned only for IP_LICENSE (0), otherwise
     * null.
     */
    public String getIPAddress() {
        String rc = null;
        if (getControlType() == IP_LICENSE) {
            rc = ipAddress;
        }
        return (rc);
    }

    /**
     * Each max and current pair is returned exactly as stored. MIN_VALUE means the instance was
     * built without data.
     */
    public int getMaxCountOfRuntimeClients() {
        return (maxRuntimeClients);
    }

    public int getCurrentCountOfRuntimeClients() {
        return (currentRuntimeClients);
    }

    public int getMaxCountOfDMSClients() {
        return (maxDMSClients);
    }

    public int getCurrentCountOfDMSClients() {
        return (currentDMSClients);
    }

    public int getMaxCountOfRegistraturClients() {
        return (maxRegistraturClients);
    }

    public int getCurrentCountOfRegistraturClients() {
        return (currentRegistraturClients);
    }

    public int getMaxCountOfAdminClients() {
        return (maxAdminClients);
    }

    public int getCurrentCountOfAdminClients() {
        return (currentAdminClients);
    }

    public int getMaxCountOfWebsearchClients() {
        return (maxWebSearchClients);
    }

    public int getCurrentCountOfWebsearchClients() {
        return (currentWebSearchClients);
    }

    public int getMaxCountOfFrameworkClients() {
        return (maxFrameworkClients);
    }

    public int getCurrentCountOfFrameworkClients() {
        return (currentFrameworkClients);
    }

    public int getMaxCountOfOtherRuntimeClients() {
        return (maxOtherRuntimeClients);
    }

    public int getCurrentCountOfOtherRuntimeClients() {
        return (currentOtherRuntimeClients);
    }

    /**
     * Any non-zero value counts as licensed: 1 or -1 gives true, 0 gives false.
     */
    public boolean getITALicense() {
        return (itaLicense != 0);
    }

    public boolean getLDAPLicense() {
        return (ldapLicense != 0);
    }

    public boolean getOracleIMTLicense() {
        return (oracleIMTLicense != 0);
    }

    public boolean getMSSQLFulltextLicense() {
        return (mssqlFulltextLicense != 0);
    }

}
