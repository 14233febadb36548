package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileObject extends WriteableObject {

    private static final Log log = LogFactory.getLog(FileObject.class);

    /**
     * Represents the representation file type.
     *
     */
    public static final int TYPE_REPRESENTATION = 0;

    /**
     * Represents a part document file type.
     *
     */
    public static final int TYPE_PART_DOCUMENT = 1;

    public static final int TYPE_ANNOTATION = 2;

    public static final int TYPE_SIGNATURE = 3;

    protected String extension = null;

    /**
     * Integer.MIN_VALUE marks an int field as not yet loaded. getDB, getDocument and getTemplate
     * test for this marker, so real values must never equal it.
     */
    private int version = Integer.MIN_VALUE;

    protected int type = Integer.MIN_VALUE;

    protected String name = null;

    protected String description = null;

    protected int sequenceNumber = Integer.MIN_VALUE;

    protected int isArchived = Integer.MIN_VALUE;

    protected int templateId = Integer.MIN_VALUE;

    private String templateName = null;

    /**
     * The template object
     */
    protected DocumentTemplate template = null;

    /**
     * The UId of the document's active work item.
     */
    private String activeWorkItemUId = null;

    /**
     * The unique identifier of the referenced document.
     */
    private int documentId = Integer.MIN_VALUE;

    private Document document = null;

    /**
     * The file object's document file.
     */
    protected String fileName = null;

    /**
     * User defined attribute 1
     */
    protected String udc1 = null;

    /**
     * User defined attribute 2
     */
    protected String udc2 = null;

    /**
     * User defined attribute 3
     */
    protected String udc3 = null;

    /**
     * User defined attribute 4
     */
    protected String udc4 = null;

    /**
     * User defined attribute 5
     */
    protected String udc5 = null;

    /**
     * User defined attribute 6
     */
    protected String udc6 = null;

    /**
     * User defined attribute 7
     */
    protected String udc7 = null;

    /**
     * User defined attribute 8
     */
    protected String udc8 = null;

    /**
     * User defined attribute 9
     */
    protected String udc9 = null;

    /**
     * User defined attribute 10
     */
    protected String udc10 = null;

    /**
     * Archive Document Id
     *
     */
    protected String archivDocId = null;

    /**
     * Archive representation number
     *
     */
    protected String archivRepNo = null;

    /**
     * Archiv part document no
     *
     */
    protected String archivPartDocNo = null;

    /**
     * This holds the upload stream set by setDocumentContent. It is null when a local file name is
     * used instead.
     */
    Document.ConsumableInputStream content;

    /**
     * These function numbers select the server call definitions registered in the static block
     * below.
     */
    private static final int DMS_DOC_FILE_MD_GET = 469;

    private static final int DMS_DOC_FILE_GET = 464;

    private static final int DMS_DOC_FILE_SET = 467;

    private static final int DMS_DOC_FILE_UPD = 465;

    private static final int DMS_DOC_FILE_DEL = 466;

    private static final int DMS_DOC_FILE_VERS_LIST = 468;

    private static final int DMS_DOC_FILE_POINTER_SET = 490;

    private static final int DMS_DOC_FILE_POINTER_DEL = 491;

    private static final int DMS_DOC_FILE_POINTER_GET_FROM = 493;

    private static final int UNNAMED = -1;

    private static final int BLOCK1 = 1;

    private static final int BLOCK2 = 2;

    /**
     * These slot ids are the first argument to addValue and getValue below, and they must match
     * the ids declared in the definitions. Changing one here without changing the calls would read
     * or write the wrong field.
     */
    private static final int FILE_ID = 1;

    private static final int EXTENSION = 2;

    private static final int VERSION = 3;

    private static final int TYPE_ID = 4;

    private static final int NAME = 5;

    private static final int DESCRIPTION = 6;

    private static final int SEQUENCE_NO = 7;

    private static final int IS_ARCHIVED = 8;

    private static final int METHOD_ID = 9;

    private static final int METHOD_NAME = 10;

    private static final int TEMPLATE_ID = 11;

    private static final int TEMPLATE_NAME = 12;

    private static final int FILE_NAME = 13;

    private static final int WORKITEM_ID = 14;

    private static final int DOCUMENT_ID = 15;

    private static final int FORCE_NEW_VERSION = 16;

    private static final int CREATED_AT = 17;

    private static final int USER_NAME = 18;

    private static final int USER_ID = 19;

    private static final int FILE_ID_TO = 20;

    private static final int FILE_ID_FROM = 21;

    private static final int UDC_1 = 22;

    private static final int UDC_2 = 23;

    private static final int UDC_3 = 24;

    private static final int UDC_4 = 25;

    private static final int UDC_5 = 26;

    private static final int UDC_6 = 27;

    private static final int UDC_7 = 28;

    private static final int UDC_8 = 29;

    private static final int UDC_9 = 30;

    private static final int UDC_10 = 31;

    private static final int ARCHIV_DOC_ID = 32;

    private static final int ARCHIV_REP_NO = 33;

    private static final int ARCHIV_PART_DOC_NO = 34;

    private static final int DOC_ID = 35;

    static {
        // DMS_DOC_FILE_MD_GET
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 1: send block
            sndSlots.add(new ApiSlot(FILE_ID, "", 1, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(UNNAMED, BLOCK1, '\0', sndSlots));

            // receive blocks
            //
            // Slot 1 - 12: receive block
            rcvSlots.add(new ApiSlot(FILE_ID, null, 1, false));
            rcvSlots.add(new ApiSlot(EXTENSION, null, 1, false));
            rcvSlots.add(new ApiSlot(VERSION, null, 3, false));
            rcvSlots.add(new ApiSlot(TYPE_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
            rcvSlots.add(new ApiSlot(SEQUENCE_NO, null, 3, false));
            rcvSlots.add(new ApiSlot(IS_ARCHIVED, null, 3, false));
            rcvSlots.add(new ApiSlot(METHOD_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(METHOD_NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(TEMPLATE_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(TEMPLATE_NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_1, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_2, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_3, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_4, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_5, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_6, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_7, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_8, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_9, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_10, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1, false));
            // DOC_ID is the last receive slot and carries the closing separator for the record.
            rcvSlots.add(new ApiSlot(DOC_ID, null, 3,"\f", false));

            // Block 1: receive block
            rcvBlocks.add(new ApiBlock(UNNAMED, TYPE_REPRESENTATION, '\0', rcvSlots));

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_MD_GET, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_GET
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 1: send block
            sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));

            // Slot 3: send block
            sndSlots.add(new ApiSlot(VERSION, "0", 3,'\f', false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            // Slot 13: receive block
            rcvSlots.add(new ApiSlot(FILE_NAME, "", 4, '\f', false));

            // Block 0: receive block
            rcvBlocks.add(new ApiBlock(UNNAMED, TYPE_REPRESENTATION, "\t\0", rcvSlots));

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_GET, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_SET
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 14, 15: send block
            sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
            // Block 1 of every modifying call carries the work item and document id. The file data
            // itself follows in block 2.
            sndSlots.add(new ApiSlot(DOCUMENT_ID, null, 3, false));


            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));

            // Block 2: send block
            // Slot 16, 1, 13: send block
            sndSlots = new ArrayList();
            // FORCE_NEW_VERSION defaults to "0", but updateDB and createVersion both set slot 16
            // explicitly.
            sndSlots.add(new ApiSlot(FORCE_NEW_VERSION, "0", 3, false));
            sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));
            sndSlots.add(new ApiSlot(FILE_NAME, "", 4,'\f', false));
            sndBlocks.add(new ApiBlock(BLOCK2, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            rcvBlocks = new ArrayList();
            rcvSlots = new ArrayList();

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_SET, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_UPD
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 14, 15: send block
            sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
            sndSlots.add(new ApiSlot(DOCUMENT_ID, null, 3, false));

            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));

            // Block 2: send block
            // Slot 16, 1, 13, 2, 9, 4, 5, 6, 7, 8, 22 - 34: send block
            sndSlots = new ArrayList();
            sndSlots.add(new ApiSlot(FORCE_NEW_VERSION, null, 3, false));
            sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));
            sndSlots.add(new ApiSlot(FILE_NAME, "", 4, false));
            sndSlots.add(new ApiSlot(EXTENSION, null, 1, false));
            // These numeric slots default to "0" when no value is added. createVersion relies on
            // this for METHOD_ID.
            sndSlots.add(new ApiSlot(METHOD_ID, "0", 3, false));
            sndSlots.add(new ApiSlot(TYPE_ID, "0", 3, false));
            sndSlots.add(new ApiSlot(NAME, null, 1, false));
            sndSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
            sndSlots.add(new ApiSlot(SEQUENCE_NO, "0", 3, false));
            sndSlots.add(new ApiSlot(IS_ARCHIVED, "0", 3, false));
            sndSlots.add(new ApiSlot(UDC_1, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_2, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_3, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_4, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_5, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_6, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_7, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_8, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_9, null, 1, false));
            sndSlots.add(new ApiSlot(UDC_10, null, 1, false));
            sndSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
            sndSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
            // ARCHIV_PART_DOC_NO is the last send slot of block 2 and carries the closing
            // separator.
            sndSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1,"\r\n", false));

            sndBlocks.add(new ApiBlock(BLOCK2, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            rcvBlocks = new ArrayList();
            rcvSlots = new ArrayList();

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_UPD, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_DEL
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            //  send blocks
            //
            // Slot 14, 15: send block
            sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
            sndSlots.add(new ApiSlot(DOCUMENT_ID, null, 3, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));

            // Block 2: send block
            // Slot 1: send block
            sndSlots = new ArrayList();
            // Block 2 holds only the id of the file object to delete.
            sndSlots.add(new ApiSlot(FILE_ID, null, 1,"\t", false));

            // Block 2: send block
            sndBlocks.add(new ApiBlock(BLOCK2, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            rcvBlocks = new ArrayList();
            rcvSlots = new ArrayList();

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_DEL, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_VERS_LIST
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 1: send block
            sndSlots = new ArrayList();
            sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\0', sndSlots));

            // receive blocks
            //
            // Slot 17: receive block
            rcvSlots.add(new ApiSlot(CREATED_AT, null, 2, false));
            // Slot 3: receive block
            rcvSlots.add(new ApiSlot(VERSION, null, 3, false));
            // Slot 19: receive block
            rcvSlots.add(new ApiSlot(USER_ID, null, 3, false));
            // Slot 2: receive block
            rcvSlots.add(new ApiSlot(EXTENSION, null, 1, false));
            // Slot 9: receive block
            rcvSlots.add(new ApiSlot(METHOD_ID, null, 3, false));
            // Slot 22 - 34: receive block
            rcvSlots.add(new ApiSlot(UDC_1, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_2, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_3, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_4, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_5, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_6, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_7, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_8, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_9, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_10, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1, false));
            // Slot 8: receive block
            rcvSlots.add(new ApiSlot(IS_ARCHIVED, null, 3,'\f', false));

            // Block 0: receive block
            rcvBlocks.add(new ApiBlock(UNNAMED, TYPE_REPRESENTATION, "\0", rcvSlots));

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_VERS_LIST, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_POINTER_SET
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 14,15,21: send block
            sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
            sndSlots.add(new ApiSlot(DOCUMENT_ID, null, 3, false));
            sndSlots.add(new ApiSlot(FILE_ID_FROM, null, 1, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));

            // Block 2: send block
            // Slot 20: send block
            sndSlots = new ArrayList();
            // FILE_ID_TO is the only slot in block 2. The add methods put one record per target
            // file object there.
            sndSlots.add(new ApiSlot(FILE_ID_TO, null, 1, '\f', false));
            sndBlocks.add(new ApiBlock(BLOCK2, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            rcvBlocks = new ArrayList();
            rcvSlots = new ArrayList();

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_POINTER_SET, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_POINTER_DEL
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 14,15,21: send block
            sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
            sndSlots.add(new ApiSlot(DOCUMENT_ID, null, 3, false));
            sndSlots.add(new ApiSlot(FILE_ID_FROM, null, 1, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\r', sndSlots));

            // Block 2: send block
            // Slot 20: send block
            sndSlots = new ArrayList();
            sndSlots.add(new ApiSlot(FILE_ID_TO, null, 1,"\t", false));
            sndBlocks.add(new ApiBlock(BLOCK2, TYPE_REPRESENTATION, '\0', sndSlots));

            // receive blocks
            //
            rcvBlocks = new ArrayList();
            rcvSlots = new ArrayList();

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_POINTER_DEL, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }

        // DMS_DOC_FILE_POINTER_GET_FROM
        {
            List sndSlots = new ArrayList();
            List sndBlocks = new ArrayList();
            List rcvSlots = new ArrayList();
            List rcvBlocks = new ArrayList();
            ApiDefinition definition = null;

            // send blocks
            //
            // Slot 1: send block
            sndSlots.add(new ApiSlot(FILE_ID, null, 1, false));

            // Block 1: send block
            sndBlocks.add(new ApiBlock(UNNAMED, BLOCK1, '\0', sndSlots));

            // receive blocks
            //
            // Slot 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34: receive block
            rcvSlots.add(new ApiSlot(FILE_ID, null, 1, false));
            rcvSlots.add(new ApiSlot(EXTENSION, null, 1, false));
            rcvSlots.add(new ApiSlot(VERSION, null, 3, false));
            rcvSlots.add(new ApiSlot(TYPE_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(DESCRIPTION, null, 1, false));
            rcvSlots.add(new ApiSlot(SEQUENCE_NO, null, 3, false));
            rcvSlots.add(new ApiSlot(IS_ARCHIVED, null, 3, false));
            rcvSlots.add(new ApiSlot(METHOD_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(METHOD_NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(TEMPLATE_ID, null, 3, false));
            rcvSlots.add(new ApiSlot(TEMPLATE_NAME, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_1, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_2, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_3, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_4, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_5, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_6, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_7, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_8, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_9, null, 1, false));
            rcvSlots.add(new ApiSlot(UDC_10, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_DOC_ID, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_REP_NO, null, 1, false));
            rcvSlots.add(new ApiSlot(ARCHIV_PART_DOC_NO, null, 1, '\f', false));
            rcvBlocks.add(new ApiBlock(UNNAMED, TYPE_REPRESENTATION, '\0', rcvSlots));

            // @WFL_API_DEFINITION
            definition = new ApiDefinition(2, "FileObject", DMS_DOC_FILE_POINTER_GET_FROM, false, sndBlocks, rcvBlocks);

            // add the definition
            addDefinition(definition);
        }
    }

    /**
     * Creates a file object.
     *
     * @param session the session object
     */
    public FileObject(Session session) {
        super(session);
    }

    /*
     * internal constructor
     */
    private FileObject(Session session, Document document, String fileObjectGUID,
                       String extension, int version, int type, String name,
                       String description, int sequenceNumber, boolean isArchived,
                       int templateId, String templateName)
            throws ApiException, ApiServerException, FrameworkException {
        super(session);
        setId(fileObjectGUID);
        setDocument(document);

        // copy the passed in parameters
        this.extension = extension;
        this.version = version;
        this.type = type;
        this.name = name;
        this.description = description;
        this.sequenceNumber = sequenceNumber;
        // The boolean is stored as 1 or 0, matching the numeric slot 8 used by updateDB.
        this.isArchived = isArchived ? 1 : 0;
        this.templateId = templateId;
        this.templateName = templateName;
    }

    @Override
    public String toString() {
        try {
            // The UId lookup can throw, for example when no key is set. In that case the default
            // identity form is used so toString never fails.
            return getClass().getName() + '-' + getUId();
        }
        catch (Exception ex) {
            return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    /**
     * utility method - not implemented for file objects
     */
    @Override
    void createDB() throws ApiException, ApiServerException, FrameworkException {
        // File objects are created through the document, not on their own, so this always throws.
        throwMethodNotImplemented("createDB()");
    }

    /**
     * True when either upload source, a stream or a local file name, is present. updateDB and
     * createVersion use this to decide whether to download the current file first.
     */
    boolean hasContent() {
        return content != null || fileName != null;
    }

    /**
     * utility method - reads the file object's master data (all fields
     * except the document file) from the database
     *
     * @param fileObjectGUID
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    void getDB(String fileObjectGUID)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;

        // create @WFL definition object
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_MD_GET);

        // get the function definition
        def = fun.getFunctionDefinition();

        // get all blocks of the definition
        blocks = def.enumSendBlocks();

        // get first block
        blk = (ApiBlock) blocks.nextElement();

        // create a record set for the first block of input parameters
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);

        // enter the file id into the function call record
        rec.addValue(FILE_ID, fileObjectGUID);

        // add the record to the record set
        set.addRecord(rec);

        // add the record set to the function call
        fun.addRecordSet(set);

        // execute the DMS_DOC_FILE_MD_GET function
        res = execute(fun);
        // A null result means no file object with this id was returned. throwInvalidObjectId
        // reports that, and the return only ends the method.
        if (res == null) {
            throwInvalidObjectId();
            return;
        }

        // get the receive block of the result
        set = res.getRecordSet(-1);

        // get all records from the receive record set
        blocks = set.enumRecords();

        // get the enumerated first record
        rec = (ApiRecord) blocks.nextElement();

        // the first value of the function result record is the file object id
        setId(rec.getValue(FILE_ID).asString());

        // An update is pending, so fields already set locally must survive the reload. Each field
        // is taken from the server only while it still holds its "not loaded" marker: null for
        // strings, Integer.MIN_VALUE for ints. For example, after setName("x") a reload keeps "x"
        // and fills everything else from the record.
        if (isUpdatePending()) {
            if (extension == null)
                extension = rec.getValue(EXTENSION).asString();
            if (version == Integer.MIN_VALUE)
                version = rec.getValue(VERSION).asInt();
            if (type == Integer.MIN_VALUE)
                type = rec.getValue(TYPE_ID).asInt();
            if (name == null)
                setName(rec.getValue(NAME).asString());
            if (description == null)
                description = rec.getValue(DESCRIPTION).asString();
            if (sequenceNumber == Integer.MIN_VALUE)
                sequenceNumber = rec.getValue(SEQUENCE_NO).asInt();
            if (isArchived == Integer.MIN_VALUE)
                isArchived = rec.getValue(IS_ARCHIVED).asInt();
            if (templateId == Integer.MIN_VALUE)
                templateId = rec.getValue(TEMPLATE_ID).asInt();
            if (templateName == null)
                templateName = rec.getValue(TEMPLATE_NAME).asString();
            if (udc1 == null)
                udc1 = rec.getValue(UDC_1).asString();
            if (udc2 == null)
                udc2 = rec.getValue(UDC_2).asString();
            if (udc3 == null)
                udc3 = rec.getValue(UDC_3).asString();
            if (udc4 == null)
                udc4 = rec.getValue(UDC_4).asString();
            if (udc5 == null)
                udc5 = rec.getValue(UDC_5).asString();
            if (udc6 == null)
                udc6 = rec.getValue(UDC_6).asString();
            if (udc7 == null)
                udc7 = rec.getValue(UDC_7).asString();
            if (udc8 == null)
                udc8 = rec.getValue(UDC_8).asString();
            if (udc9 == null)
                udc9 = rec.getValue(UDC_9).asString();
            if (udc10 == null)
                udc10 = rec.getValue(UDC_10).asString();
            if (archivDocId == null)
                archivDocId = rec.getValue(ARCHIV_DOC_ID).asString();
            if (archivRepNo == null)
                archivRepNo = rec.getValue(ARCHIV_REP_NO).asString();
            if (archivPartDocNo == null)
                archivPartDocNo = rec.getValue(ARCHIV_PART_DOC_NO).asString();
            if (documentId == Integer.MIN_VALUE)
                documentId = rec.getValue(DOC_ID).asInt();
        }
        else {
            // get all the values from the enumerated first record
            extension = rec.getValue(EXTENSION).asString();
            version = rec.getValue(VERSION).asInt();
            type = rec.getValue(TYPE_ID).asInt();
            name = rec.getValue(NAME).asString();
            description = rec.getValue(DESCRIPTION).asString();
            sequenceNumber = rec.getValue(SEQUENCE_NO).asInt();
            isArchived = rec.getValue(IS_ARCHIVED).asInt();
            templateId = rec.getValue(TEMPLATE_ID).asInt();
            templateName = rec.getValue(TEMPLATE_NAME).asString();
            udc1 = rec.getValue(UDC_1).asString();
            udc2 = rec.getValue(UDC_2).asString();
            udc3 = rec.getValue(UDC_3).asString();
            udc4 = rec.getValue(UDC_4).asString();
            udc5 = rec.getValue(UDC_5).asString();
            udc6 = rec.getValue(UDC_6).asString();
            udc7 = rec.getValue(UDC_7).asString();
            udc8 = rec.getValue(UDC_8).asString();
            udc9 = rec.getValue(UDC_9).asString();
            udc10 = rec.getValue(UDC_10).asString();
            archivDocId = rec.getValue(ARCHIV_DOC_ID).asString();
            archivRepNo = rec.getValue(ARCHIV_REP_NO).asString();
            archivPartDocNo = rec.getValue(ARCHIV_PART_DOC_NO).asString();
            documentId = rec.getValue(DOC_ID).asInt();
        }
    }

    /**
     * utility method - writes the file object's master data and document
     * file to the database
     *
     * @throws ApiException
     * @throws ApiServerException
     */
    @Override
    void updateDB() throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        boolean deleteFileAfter = false;

        testForValidKey();

        // Changes go through the document's active work item. Without one, the call fails with
        // framework error 19 before anything is sent.
        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null)
            throw new FrameworkException(19);

        // Neither a stream nor a file name is set, so the current document file is downloaded to a
        // local path and sent back unchanged. deleteFileAfter marks that path as temporary so it
        // is removed once the call ends.
        if (!hasContent()) {
            fileName = getDocumentFile();
            deleteFileAfter = true;
        }

        // create function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_UPD);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // The record built from the block is replaced by the function's record definition before
        // the work item and document id are added.
        rec = fun.getRecordDefinition();
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // Slot 16 (FORCE_NEW_VERSION) is 0 here, which updates the existing version. createVersion
        // sends 1 in the same slot, and that is the only difference in how the two methods use
        // this function.
        rec.addValue(FORCE_NEW_VERSION, 0);
        rec.addValue(FILE_ID, getUId());
        if (content == null) {
            rec.addValue(FILE_NAME, new File(fileName));
        }
        else {
            // A ConsumableInputStream can be sent once only. checkConsumed stops a stream that an
            // earlier update already read from being sent again.
            content.checkConsumed();
            rec.addValue(FILE_NAME, content.getInputStream());
        }
        rec.addValue(EXTENSION, extension);
        // Slot 9 (METHOD_ID) is always sent as 3 on update. createVersion leaves it out, so the
        // definition's default "0" applies there.
        rec.addValue(METHOD_ID, 3);
        rec.addValue(TYPE_ID, type);
        rec.addValue(NAME, name);
        rec.addValue(DESCRIPTION, description);
        rec.addValue(SEQUENCE_NO, sequenceNumber);
        rec.addValue(IS_ARCHIVED, isArchived);
        rec.addValue(UDC_1, udc1);
        rec.addValue(UDC_2, udc2);
        rec.addValue(UDC_3, udc3);
        rec.addValue(UDC_4, udc4);
        rec.addValue(UDC_5, udc5);
        rec.addValue(UDC_6, udc6);
        rec.addValue(UDC_7, udc7);
        rec.addValue(UDC_8, udc8);
        rec.addValue(UDC_9, udc9);
        rec.addValue(UDC_10, udc10);
        rec.addValue(ARCHIV_DOC_ID, archivDocId);
        rec.addValue(ARCHIV_REP_NO, archivRepNo);
        rec.addValue(ARCHIV_PART_DOC_NO, archivPartDocNo);
        set.addRecord(rec);
        fun.addRecordSet(set);

        try {
            execute(fun);
        }
        finally {
            if (content != null)
                content.setConsumed();
            // A failed delete of the temporary file is only logged, so the outcome of the server
            // call is not masked by a local file problem.
            try {
                if (deleteFileAfter) {
                    File aFile = new File(fileName);
                    aFile.delete();
                    fileName = null;
                }
            }
            catch (Throwable e) {
                log.warn(e, e);
            }
        }
    }

    /**
     * utility method - called internally to delete all file object
     * information (self, including document file) from the database
     *
     * @throws ApiException
     * @throws ApiServerException
     */
    @Override
    boolean deleteDB() throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;

        testForValidKey();

        // This uses the same active work item rule as updateDB. Without one, error 19 is raised
        // and nothing is deleted.
        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null)
            throw new FrameworkException(19);

        // create function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_DEL);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec = fun.getRecordDefinition();
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(FILE_ID, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);

        // After a successful delete, the object is removed from its document and every field is
        // reset to its "not loaded" marker. This happens only after execute returns without
        // throwing.
        document.removeFileObject(this);

        extension = null;
        version = Integer.MIN_VALUE;
        type = Integer.MIN_VALUE;
        name = null;
        description = null;
        sequenceNumber = Integer.MIN_VALUE;
        isArchived = Integer.MIN_VALUE;
        templateId = Integer.MIN_VALUE;
        templateName = null;
        template = null;
        activeWorkItemUId = null;
        documentId = Integer.MIN_VALUE;
        document = null;
        fileName = null;

        // This always returns true; failures surface as exceptions from execute.
        return true;
    }

    /**
     * utility method
     *
     * @throws ApiException
     * @throws ApiServerException
     */
    @Override
    void undeleteDB() throws ApiException, ApiServerException, FrameworkException {
        // Undelete is not supported for file objects and always throws.
        throwMethodNotImplemented("undeleteDB()");
    }

    /**
     * utility method - reads the master data by the file object's UId; the
     * passed id is not used
     *
     * @param id
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    @Override
    void getDB(int id) throws ApiException, ApiServerException, FrameworkException {
        // The id argument is not used; the lookup is always by this object's UId.
        getDB(getUId());
    }

    void getDB() throws ApiException, ApiServerException, FrameworkException {
        getDB(getUId());
    }

    /**
     * The version is set without mutator() and is not sent by update or createVersion.
     */
    protected void setVersion(int versionId) {
        version = versionId;
    }

    /**
     * The template name is set without mutator(), so this alone does not mark the object as
     * modified.
     */
    protected void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Returns the name of the file object (part document).
     *
     * @return the name of the file object (part document)
     * @throws FrameworkException if the accessor engine encountered a problem
     */
    public String getName() throws FrameworkException, ApiServerException, ApiException {
        accessor(name);
        return name;
    }

    /**
     * Sets the name of the file object (part document). There is no validation done
     * in this method.
     *
     * @param name the name of the file object (part document)
     * @throws FrameworkException if the mutator engine encountered a problem
     */
    public void setName(String name) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        this.name = name;
    }

    /**
     * Returns the type of the file object.
     * <p>
     * Use the constants for the return values (see also @"FileObject.setType()"{zum SetType}).
     * </p>
     *
     * @return the type of the file object; one of @"FileObject"{type#}
     * @throws FrameworkException if the accessor engine encountered a problem
     */
    public int getType() throws FrameworkException, ApiServerException, ApiException {
        accessor(type);
        return type;
    }

    /**
     * Sets the type of the file object. There is no validation done in this
     * method. <p> Use the constants for the variable (see also @"FileObject.getType()"{zum GetType}).
     * </p>
     *
     * @param type the type of the file object; one of @"FileObject"{type#}
     * @throws FrameworkException if the mutator engine encountered a problem
     */
    public void setType(int type) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        this.type = type;
    }

    /**
     * Returns the sequence number for the file object.
     *
     * @return the sequence no. of the file object
     * @throws FrameworkException if the accessor engine encountered a problem
     */
    public int getSequenceNumber() throws FrameworkException, ApiServerException, ApiException {
        accessor(sequenceNumber);
        return sequenceNumber;
    }

    /**
     * Sets the sequence number for the file object. There is no validation done
     * in this method.
     *
     * @param sequenceNumber the sequence no. of the file object
     * @throws FrameworkException if the mutator engine encountered a problem
     */
    public void setSequenceNumber(int sequenceNumber) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        this.sequenceNumber = sequenceNumber;
    }

    public String getDescription() throws FrameworkException, ApiServerException, ApiException {
        accessor(description);
        return description;
    }

    public void setDescription(String description) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        this.description = description;
    }

    public boolean isArchived() throws FrameworkException, ApiServerException, ApiException {
        accessor(isArchived);
        // Only the stored value 1 counts as archived. Both 0 and the unloaded marker
        // Integer.MIN_VALUE read as false.
        return isArchived == 1;
    }

    public void setArchived(boolean isArchived) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        // The boolean is stored as 1 or 0 because slot 8 is sent and received as a number.
        this.isArchived = isArchived ? 1 : 0;
    }

    public String getExtension() throws FrameworkException, ApiServerException, ApiException {
        accessor(extension);
        return extension;
    }

    public void setExtension(String extension) throws FrameworkException, ApiServerException, ApiException {
        mutator();
        this.extension = extension;
    }

    public int getVersion() throws FrameworkException, ApiServerException, ApiException {
        accessor(version);
        return version;
    }

    /**
     * Returns the current document file of the file object (part document)
     * version; blocks until the document file is completely retrieved.
     *
     * @return the full path to the document file in a local directory
     * @throws ApiException
     * @throws ApiServerException
     */
    public String getDocumentFile() throws ApiException, ApiServerException, FrameworkException {
        // Version 0 is sent to mean the current version.
        return getDocumentFile(0);
    }

    /**
     * Writes the current document file of the file object (part document)
     * to the given stream.
     *
     * @param dest the stream receiving the document file
     * @throws ApiException               if any problem occurs on client side
     * @throws ApiServerException         if any server side problem occurs
     * @throws FrameworkException         if the file object has no valid key
     */
    public void getDocumentFile(OutputStream dest) throws ApiException, ApiServerException, FrameworkException {
        getDocumentFileInternal(0, dest);
    }

    /**
     * Returns the requested document file of the file object (part document).
     *
     * @param version the version of the document file that you want to
     *                get.0 means "current version"
     * @return the full path to the document file in a local directory
     * @throws ApiException       if the argument is invalid
     * @throws ApiServerException if any server side problem occurs
     */
    public String getDocumentFile(int version)
            throws ApiException, ApiServerException, FrameworkException {
        return getDocumentFileInternal(version, null);
    }

    public void getDocumentFile(int version, OutputStream dest)
            throws ApiException, ApiServerException, FrameworkException {
        getDocumentFileInternal(version, dest);
    }

    private String getDocumentFileInternal(int version, OutputStream dest)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;

        testForValidKey();

        // create DMS_DOC_FILE_GET function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_GET);

        // get function definition
        def = fun.getFunctionDefinition();

        // create blocks
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // Slot 1 and slot 3 are the only send slots declared for DMS_DOC_FILE_GET.
        rec.addValue(FILE_ID, getUId());
        rec.addValue(VERSION, version);
        set.addRecord(rec);
        fun.addRecordSet(set);

        // When a destination stream is given, the file content in slot 13 is written to it instead
        // of to a local file.
        if (dest != null)
            fun.addContentReceiver(13, dest);

        // execute DMS_DOC_FILE_GET function
        res = execute(fun);
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();
            // When streaming to dest, no local file exists, so fileName is cleared and null is
            // returned. Otherwise the local path from slot 13 becomes the cached fileName.
            fileName = (dest != null) ? null : rec.getValue(FILE_NAME).asString();
            return fileName;
        }

        // A null result from execute yields null and leaves fileName unchanged.
        return null;
    }

    /**
     * Sets the document file location for the file object (part document). The
     * document file is uploaded when @"FileObject.updateDB()"{zum UpdateDB} is called.
     * <p>
     * There is no validation done in this method.
     * </p>
     *
     * @param fileName the document file
     * @throws ApiException       if a content stream is already set
     * @throws ApiServerException if any server side problem occurs
     * @see #getDocumentFile() Get a document file
     */
    public void setDocumentFile(String fileName) throws ApiException, ApiServerException, FrameworkException {
        // A file name and a content stream are mutually exclusive. Only one upload source may be
        // set per object.
        if (content != null)
            throw new ApiException(114, "stream already set");
        mutator();
        this.fileName = fileName;
    }

    public void setDocumentContent(InputStream documentContent)
            throws ApiException, ApiServerException, FrameworkException {
        CwfUtils.checkStreamSupport(getSession());
        // This is the counterpart of the check in setDocumentFile. A stream cannot be set once a
        // file name is present, and checkStreamSupport runs first.
        if (fileName != null)
            throw new ApiException(114, "file already set");
        mutator();
        content = new Document.ConsumableInputStream(documentContent);
    }

    public String getDocumentFileName()
            throws FrameworkException, ApiServerException, ApiException {
        // When no local file is known, the current version is downloaded. This call both sets and
        // returns fileName.
        if (fileName == null)
            return getDocumentFile();
        else
            return fileName;
    }

    /**
     * The id is copied from the passed document, so a null document cannot be set here.
     */
    protected void setDocument(Document document)
            throws ApiException, ApiServerException, FrameworkException {
        mutator();
        this.document = document;
        documentId = document.getId();
    }

    /**
     * The document is cached after the first lookup. Without a cached instance, it is built from
     * documentId, and the unloaded marker Integer.MIN_VALUE yields null.
     */
    public Document getDocument() throws FrameworkException, ApiServerException, ApiException {
        if (document != null) {
            return document;
        }

        accessor(documentId);
        if (documentId != Integer.MIN_VALUE) {
            document = new Document(getSession(), documentId);
            return document;
        }

        return null;
    }

    /**
     * Creates a new version of the file object (part document) and uploads the
     * current document file.
     *
     * @throws ApiException on any problem on client side
     * @throws ApiServerException on any server side problem
     * @see #setDocumentFile(String) to learn how you set the document file
     */
    public void createVersion()
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        boolean tmpFile = false;

        testForValidKey();

        // This uses the same active work item rule as updateDB.
        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null) {
            throw new FrameworkException(19);
        }

        // This follows the same rule as updateDB: with no new content, the current file is
        // downloaded and re-uploaded as the new version, and then the local copy is deleted.
        if (!hasContent()) {
            fileName = getDocumentFile();
            tmpFile = true;
        }

        // The document id is loaded before it is sent in slot 15.
        accessor(documentId);

        // create function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_UPD);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec = fun.getRecordDefinition();
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // Slot 16 is 1, so the server stores a new version instead of updating the current one.
        rec.addValue(FORCE_NEW_VERSION, 1);
        rec.addValue(FILE_ID, getUId());
        if (content == null) {
            rec.addValue(FILE_NAME, new File(fileName));
        }
        else {
            content.checkConsumed();
            rec.addValue(FILE_NAME, content.getInputStream());
        }
        rec.addValue(EXTENSION, extension);
        rec.addValue(TYPE_ID, type);
        rec.addValue(NAME, name);
        rec.addValue(DESCRIPTION, description);
        rec.addValue(SEQUENCE_NO, sequenceNumber);
        rec.addValue(IS_ARCHIVED, isArchived);
        rec.addValue(UDC_1, udc1);
        rec.addValue(UDC_2, udc2);
        rec.addValue(UDC_3, udc3);
        rec.addValue(UDC_4, udc4);
        rec.addValue(UDC_5, udc5);
        rec.addValue(UDC_6, udc6);
        rec.addValue(UDC_7, udc7);
        rec.addValue(UDC_8, udc8);
        rec.addValue(UDC_9, udc9);
        rec.addValue(UDC_10, udc10);
        rec.addValue(ARCHIV_DOC_ID, archivDocId);
        rec.addValue(ARCHIV_REP_NO, archivRepNo);
        rec.addValue(ARCHIV_PART_DOC_NO, archivPartDocNo);
        set.addRecord(rec);
        fun.addRecordSet(set);

        try {
            execute(fun);
        }
        finally {
            // The stream is marked consumed even on failure, so a retry needs a new call to
            // setDocumentContent.
            if (content != null)
                content.setConsumed();
            try {
                if (tmpFile) {
                    new File(fileName).delete();
                    fileName = null;
                }
            }
            catch (Throwable e) {
                log.warn(e, e);
            }
        }
    }

    /**
     * Returns the list of versions for the file object (part document).
     *
     * @return enumeration of @"DocumentVersion"{type#} objects
     * @throws ApiException       on any problem on client side
     * @throws ApiServerException on any server side problem
     * @see DocumentVersion
     */
    public Enumeration enumVersions()
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;
        List versions = null;

        testForValidKey();

        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_VERS_LIST);

        // This call has a single send block, so the record is added directly, without a separate
        // record set.
        rec = fun.getRecordDefinition();
        rec.addValue(FILE_ID, getUId());
        fun.addRecord(rec);

        res = execute(fun);
        versions = new ArrayList();
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                DateTime createdAt = rec.getValue(CREATED_AT).asDateTime();
                String actorName = null;
                int version = rec.getValue(VERSION).asInt();
                int actorId = rec.getValue(USER_ID).asInt();
                int isArchived = rec.getValue(IS_ARCHIVED).asInt();
                String extension = rec.getValue(EXTENSION).asString();
                // The actor name is always passed as null; only the actor id from slot 19 is
                // filled.
                DocumentVersion docVersion = new DocumentVersion(getSession(), this,
                        version, actorName, createdAt, actorId, isArchived,
                        extension);
                // The version attributes use the same keywords that setAttribute accepts.
                docVersion.setAttribute("UDC1", rec.getValue(UDC_1).asString());
                docVersion.setAttribute("UDC2", rec.getValue(UDC_2).asString());
                docVersion.setAttribute("UDC3", rec.getValue(UDC_3).asString());
                docVersion.setAttribute("UDC4", rec.getValue(UDC_4).asString());
                docVersion.setAttribute("UDC5", rec.getValue(UDC_5).asString());
                docVersion.setAttribute("UDC6", rec.getValue(UDC_6).asString());
                docVersion.setAttribute("UDC7", rec.getValue(UDC_7).asString());
                docVersion.setAttribute("UDC8", rec.getValue(UDC_8).asString());
                docVersion.setAttribute("UDC9", rec.getValue(UDC_9).asString());
                docVersion.setAttribute("UDC10", rec.getValue(UDC_10).asString());
                docVersion.setAttribute("ARCHIV_DOC_ID", rec.getValue(ARCHIV_DOC_ID).asString());
                docVersion.setAttribute("ARCHIV_REP_NO", rec.getValue(ARCHIV_REP_NO).asString());
                docVersion.setAttribute("ARCHIV_PART_DOC_NO", rec.getValue(ARCHIV_PART_DOC_NO).asString());
                // Each version is handed over with state 3 set.
                docVersion.setState(3);
                versions.add(docVersion);
            }
        }
        return Collections.enumeration(versions);
    }

    /**
     * Returns the file object (part document) template for this file object.
     *
     * @return the file object template object
     * @throws FrameworkException if the accessor engine encountered an error
     */
    public DocumentTemplate getTemplate() throws FrameworkException, ApiException, ApiServerException {
        // The template is cached. Otherwise it is built from templateId, and the unloaded marker
        // yields null.
        if (template != null) {
            return template;
        }

        accessor(templateId);
        if (templateId != Integer.MIN_VALUE) {
            template = new DocumentTemplate(getSession(), templateId);
            return template;
        }

        return null;
    }

    /**
     * Sets the file object (part document) template for this file object. There
     * is no validation done in this method.
     *
     * @param documentTemplate the file object template object
     */
    public void setTemplate(DocumentTemplate documentTemplate)
            throws ApiException, ApiServerException, FrameworkException {
        // The template object, its id and its name are taken together. Only the id goes through
        // mutator().
        template = documentTemplate;
        setTemplateId(documentTemplate.getId());
        templateName = documentTemplate.getName();
    }

    /**
     * Sets the file object (part document) template ID for this file object.
     *
     * @param templateId the file object template ID
     */
    public void setTemplateId(int templateId)
            throws ApiException, ApiServerException, FrameworkException {
        mutator();
        this.templateId = templateId;
    }

    /**
     * Returns the file object template ID for this file object.
     *
     * @return the file object template ID
     */
    public int getTemplateId()
            throws ApiException, ApiServerException, FrameworkException {
        accessor(templateId);
        return templateId;
    }

    /**
     * utility method - has no effect
     *
     * @param methodId the method id (ignored)
     * @throws ApiException on any problem on client side
     * @throws ApiServerException on any server side problem
     */
    public void setMethodId(int methodId)
            throws ApiException, ApiServerException, FrameworkException {
    }

    /**
     * utility method
     *
     * @return always -1
     * @throws ApiException on any problem on client side
     * @throws ApiServerException on any server side problem
     */
    public int getMethodId()
            throws ApiException, ApiServerException, FrameworkException {
        // This always returns -1, whatever the server holds in slot 9.
        return -1;
    }

    /**
     * Sets a new file object (part document) pointer for that file object. The
     * new pointer to the <i>fileObject</i> is added, while the other
     * pointers stay untouched.
     * <p>
     * Use this method to add a single pointer only, otherwise @"FileObject.addPointersTo()"{zum
     * AddPointersTo} should be called with collection of file objects as its
     * parameter.
     * </p>
     *
     * @param fileObject the file object
     * @throws ApiException on any problem on client side
     * @throws ApiServerException on any server side problem
     * @see #getPointersTo() getPointersTo
     */
    public void addPointerTo(FileObject fileObject)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        testForValidKey();

        // Pointer changes also need an active work item on the document.
        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null) {
            throw new FrameworkException(19);
        }

        // A UId is required because it is sent as the source file id in slot 21.
        if (getUId() == null) {
            throw new FrameworkException(2);
        }

        // The document id is loaded before it is sent in slot 15.
        accessor(documentId);

        // create function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_POINTER_SET);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        // Slot 21 names this object as the pointer source. Block 2 lists the targets in slot 20.
        rec.addValue(FILE_ID_FROM, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(FILE_ID_TO, fileObject.getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * Sets new file object (part document) pointers for the file
     * object. The new pointers are added to the collection with other pointers
     * untouched.
     *
     * @param fileObjects the collection of file objects
     * @throws ApiException
     * @throws ApiServerException
     * @see #getPointersTo() getPointersTo
     */
    public void addPointersTo(Enumeration fileObjects)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;

        Enumeration blocks = null;

        testForValidKey();

        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null) {
            throw new FrameworkException(19);
        }

        if (getUId() == null) {
            throw new FrameworkException(2);
        }

        accessor(documentId);

        // create function

        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_POINTER_SET);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        rec.addValue(FILE_ID_FROM, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);

        // Each target file object adds one record to block 2. An empty enumeration sends block 2
        // with no records.
        while (fileObjects.hasMoreElements()) {
            rec = new ApiOutputRecord(blk);
            FileObject fo = (FileObject) fileObjects.nextElement();
            rec.addValue(FILE_ID_TO, fo.getUId());
            set.addRecord(rec);
        }
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * Deletes the pointer to the <i>fileObject</i> from this file object.
     * <p>
     * Use this method to delete a single pointer only, otherwise @"FileObject.deletePointersTo()"{zum
     * DeletePointersTo} should be called with collection of file objects as its
     * parameter.
     * </p>
     * <p>
     * Note that there is no validation done in this method.
     * </p>
     *
     * @param fileObject the file object
     * @throws ApiException       on any problem on client side
     * @throws ApiServerException if any server side problem occurs
     * @see #getPointersTo() getPointersTo
     */
    public void deletePointerTo(FileObject fileObject)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        testForValidKey();

        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null) {
            throw new FrameworkException(19);
        }

        if (getUId() == null) {
            throw new FrameworkException(2);
        }

        accessor(documentId);

        // create function

        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_POINTER_DEL);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec = fun.getRecordDefinition();
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        rec.addValue(FILE_ID_FROM, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2

        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        // Only the target's UId is sent; the target object is not read or changed.
        rec.addValue(FILE_ID_TO, fileObject.getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * Deletes file object (part document) pointers from the file
     * object. This method updates the collection of pointers to file objects.
     * <p>
     * There is no validation done in this method.
     * </p>
     *
     * @param fileObjects the collection of file objects to be deleted from the
     *                    source file object's pointers collection
     * @throws ApiException       on any problem on client side
     * @throws ApiServerException if any server side problem occurs
     * @see #getPointersTo() getPointersTo
     */
    public void deletePointersTo(Enumeration fileObjects)
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        testForValidKey();
        if (getUId() == null) {
            throw new FrameworkException(2,
                    "UId = null");
        }

        // The document id is loaded before the document's active work item is read, so the
        // ordering differs from the other pointer methods.
        accessor(documentId);

        activeWorkItemUId = document.getActiveWorkItemUId();
        if (activeWorkItemUId == null) {
            throw new FrameworkException(19);
        }

        // create function

        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_POINTER_DEL);

        // get function definition
        def = fun.getFunctionDefinition();

        // create send block 1
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec = fun.getRecordDefinition();
        rec.addValue(WORKITEM_ID, activeWorkItemUId);
        rec.addValue(DOCUMENT_ID, documentId);
        rec.addValue(FILE_ID_FROM, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        // create send block 2
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);

        // This builds one record per target as in addPointersTo; an empty enumeration sends no
        // targets.
        while (fileObjects.hasMoreElements()) {
            rec = new ApiOutputRecord(blk);
            FileObject fo = (FileObject) fileObjects.nextElement();
            rec.addValue(FILE_ID_TO, fo.getUId());
            set.addRecord(rec);
        }
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * Returns an enumerator of file objects to which there are pointers from
     * this file object.
     *
     * @return the enumerator containing file objects to which there are
     * pointers from this file object
     * @throws ApiException       on any problem on client side
     * @throws ApiServerException on any server side problem
     * @see #addPointersTo(Enumeration) addPointersTo
     * @see #deletePointersTo(Enumeration)
     * @see #addPointerTo(FileObject) addPointerTo
     * @see #deletePointerTo(FileObject) deletePointerTo
     */
    public Enumeration getPointersTo()
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;
        List pointersTo = null;

        testForValidKey();
        if (getUId() == null) {
            throw new FrameworkException(2);
        }

        // the pointers are read through the session's API call 492
        res = getSession().getApiCallDefinitions().executeApiCall492(getSession(), getUId());

        pointersTo = new ArrayList();

        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                String pointerId = rec.getValue(197).asString();
                String pointerName = rec.getValue(8).asString();

                int pointerVersion = rec.getValue(198).asInt();
                String pointerDescription = rec.getValue(200).asString();
                String pointerExtension = rec.getValue(10).asString();
                String pointerTemplateName = rec.getValue(54).asString();

                // For pointer rows, any value above 0 counts as archived. This is looser than
                // isArchived(), which requires exactly 1.
                boolean pointerIsArchived = rec.getValue(202).asInt() > 0;

                int pointerType = rec.getValue(199).asInt();
                int pointerSequenceNumber = rec.getValue(201).asInt();
                int pointerTemplateId = rec.getValue(53).asInt();

                // Each pointer object is built fully loaded through the private constructor and
                // attached to this object's document, so no extra server read happens per row.
                FileObject pointerFileObject = new FileObject(getSession(), getDocument(),
                        pointerId, pointerExtension, pointerVersion, pointerType,
                        pointerName, pointerDescription, pointerSequenceNumber,
                        pointerIsArchived, pointerTemplateId, pointerTemplateName);

                pointersTo.add(pointerFileObject);
            }
        }
        return Collections.enumeration(pointersTo);
    }

    /**
     * Returns an enumerator of file objects that have pointers to this file
     * object.
     *
     * @return enumerator containing file objects having pointers to this file
     * object
     * @throws ApiException on any problem on client side
     * @throws ApiServerException on any server side problem
     * @see #addPointersTo(Enumeration) addPointersTo
     * @see #deletePointersTo(Enumeration)
     * @see #addPointerTo(FileObject) addPointerTo
     * @see #deletePointerTo(FileObject) deletePointerTo
     * @see #getPointersTo()
     */
    public Enumeration getPointersFrom()
            throws ApiException, ApiServerException, FrameworkException {
        ApiFunction fun = null;
        ApiResult res = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;
        List pointersFrom = null;

        testForValidKey();
        if (getUId() == null) {
            throw new FrameworkException(2);
        }

        // create DMS_DOC_FILE_POINTER_GET_FROM function
        fun = new ApiFunction(getSession().getApiSystemSave(), "FileObject", DMS_DOC_FILE_POINTER_GET_FROM);

        // get function definition
        def = fun.getFunctionDefinition();

        // create blocks
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec = fun.getRecordDefinition();
        rec.addValue(FILE_ID, getUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        res = execute(fun);

        pointersFrom = new ArrayList();

        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                // DMS_DOC_FILE_POINTER_GET_FROM returns this class's slot ids, as declared in its
                // receive block, unlike call 492 used in getPointersTo.
                String pointerId = rec.getValue(FILE_ID).asString();
                String pointerName = rec.getValue(NAME).asString();

                int pointerVersion = rec.getValue(VERSION).asInt();
                String pointerDescription = rec.getValue(DESCRIPTION).asString();
                String pointerExtension = rec.getValue(EXTENSION).asString();
                String pointerTemplateName = rec.getValue(TEMPLATE_NAME).asString();
                // This uses the same "above 0" rule as getPointersTo.
                boolean pointerIsArchived = rec.getValue(IS_ARCHIVED).asInt() > 0;
                int pointerType = rec.getValue(TYPE_ID).asInt();
                int pointerSequenceNumber = rec.getValue(SEQUENCE_NO).asInt();
                int pointerTemplateId = rec.getValue(TEMPLATE_ID).asInt();

                // As in getPointersTo, every returned object shares this object's document.
                FileObject pointerFileObject = new FileObject(getSession(), getDocument(),
                        pointerId, pointerExtension, pointerVersion, pointerType,
                        pointerName, pointerDescription, pointerSequenceNumber,
                        pointerIsArchived, pointerTemplateId, pointerTemplateName);

                pointersFrom.add(pointerFileObject);
            }
        }

        return Collections.enumeration(pointersFrom);
    }

    /**
     * Sets the value to an arbitrary file object (part document) attribute.
     * <p>
     * There is no validation done in this method.
     * </p>
     *
     * @param attributeName a well-known system keyword that is associated with
     *                      the value, note case sensitivity, one of:
     *                      <ul>
     *                      <li> "UDC1"
     *                      <li> "UDC2"
     *                      <li> "UDC3"
     *                      <li> "UDC4"
     *                      <li> "UDC5"
     *                      <li> "UDC6"
     *                      <li> "UDC7"
     *                      <li> "UDC8"
     *                      <li> "UDC9"
     *                      <li> "UDC10"
     *                      <li> "ARCHIV_DOC_ID"
     *                      <li> "ARCHIV_REP_NO"
     *                      <li> "ARCHIV_PART_DOC_NO"
     *                      </ul>
     * @param value         the attribute's value
     * @throws FrameworkException if the attribute name is not known
     */
    public void setAttribute(String attributeName, String value)
            throws FrameworkException {
        // Names are matched case-sensitively. Each known name marks the object as modified before
        // storing the value, and an unknown name raises error 23 without changing anything.
        if (attributeName.compareTo("UDC1") == 0) {
            mutator();
            udc1 = value;
        }
        else if (attributeName.compareTo("UDC2") == 0) {
            mutator();
            udc2 = value;
        }
        else if (attributeName.compareTo("UDC3") == 0) {
            mutator();
            udc3 = value;
        }
        else if (attributeName.compareTo("UDC4") == 0) {
            mutator();
            udc4 = value;
        }
        else if (attributeName.compareTo("UDC5") == 0) {
            mutator();
            udc5 = value;
        }
        else if (attributeName.compareTo("UDC6") == 0) {
            mutator();
            udc6 = value;
        }
        else if (attributeName.compareTo("UDC7") == 0) {
            mutator();
            udc7 = value;
        }
        else if (attributeName.compareTo("UDC8") == 0) {
            mutator();
            udc8 = value;
        }
        else if (attributeName.compareTo("UDC9") == 0) {
            mutator();
            udc9 = value;
        }
        else if (attributeName.compareTo("UDC10") == 0) {
            mutator();
            udc10 = value;
        }
        else if (attributeName.compareTo("ARCHIV_DOC_ID") == 0) {
            mutator();
            archivDocId = value;
        }
        else if (attributeName.compareTo("ARCHIV_REP_NO") == 0) {
            mutator();
            archivRepNo = value;
        }
        else if (attributeName.compareTo("ARCHIV_PART_DOC_NO") == 0) {
            mutator();
            archivPartDocNo = value;
        }
        else {
            // Error 23 reports an unknown attribute name.
            throw new FrameworkException(23);
        }
    }

    /**
     * Returns the value to an arbitrary file object (part document) attribute.
     *
     * @param attributeName a well-known keyword that is associated with the
     *                      value, note caseSensitivity, one of:
     *                      <ul>
     *                      <li> "UDC1"
     *                      <li> "UDC2"
     *                      <li> "UDC3"
     *                      <li> "UDC4"
     *                      <li> "UDC5"
     *                      <li> "UDC6"
     *                      <li> "UDC7"
     *                      <li> "UDC8"
     *                      <li> "UDC9"
     *                      <li> "UDC10"
     *                      <li> "ARCHIV_DOC_ID"
     *                      <li> "ARCHIV_REP_NO"
     *                      <li> "ARCHIV_PART_DOC_NO"
     *                      </ul>
     * @return the attribute's value (can be null)
     * @throws FrameworkException if the attribute name is not known or if the
     *                            accessor engine encountered a problem
     */
    public String getAttribute(String attributeName)
            throws FrameworkException, ApiException, ApiServerException {
        // This uses the same case-sensitive names as setAttribute. The accessor call comes first
        // so an unloaded object is read before the field is returned.
        if (attributeName.compareTo("UDC1") == 0) {
            accessor(udc1);
            return udc1;
        }
        else if (attributeName.compareTo("UDC2") == 0) {
            accessor(udc2);
            return udc2;
        }
        else if (attributeName.compareTo("UDC3") == 0) {
            accessor(udc3);
            return udc3;
        }
        else if (attributeName.compareTo("UDC4") == 0) {
            accessor(udc4);
            return udc4;
        }
        else if (attributeName.compareTo("UDC5") == 0) {
            accessor(udc5);
            return udc5;
        }
        else if (attributeName.compareTo("UDC6") == 0) {
            accessor(udc6);
            return udc6;
        }
        else if (attributeName.compareTo("UDC7") == 0) {
            accessor(udc7);
            return udc7;
        }
        else if (attributeName.compareTo("UDC8") == 0) {
            accessor(udc8);
            return udc8;
        }
        else if (attributeName.compareTo("UDC9") == 0) {
            accessor(udc9);
            return udc9;
        }
        else if (attributeName.compareTo("UDC10") == 0) {
            accessor(udc10);
            return udc10;
        }
        else if (attributeName.compareTo("ARCHIV_DOC_ID") == 0) {
            accessor(archivDocId);
            return archivDocId;
        }
        else if (attributeName.compareTo("ARCHIV_REP_NO") == 0) {
            accessor(archivRepNo);
            return archivRepNo;
        }
        else if (attributeName.compareTo("ARCHIV_PART_DOC_NO") == 0) {
            accessor(archivPartDocNo);
            return archivPartDocNo;
        }
        else {
            throw new FrameworkException(23);
        }
    }
}
