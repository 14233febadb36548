/*
 * Wraps one file object that belongs to a server document and holds changes to its name and local
 * file until commit. Setters only record the new value and mark the object dirty. Commit then
 * builds a new server object if the object is flagged new, or updates the existing one; either way
 * the document is locked around the server call. The local path is either given by the caller or
 * fetched lazily through getFileName, and bFileFetched and bDelete decide whether that local copy
 * is erased when a different file replaces it. A parent collection supplies the session and checks
 * names for duplicates.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFFileObject;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.DoxisUtil;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.DocumentTemplate;
import com.sytavia.wfl.framework.obj.FileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * 
 * Implementation of {@link IWFFileObject} FILEOBJECT object
 * <br>
 * Refer to {@link IWFFileObject} for the 
 * public methods, find detailed documentation there.
 */
public class WFFileObject implements IWFFileObject {
	/**
	 * Set from deleteOnCommit in the two-argument setFile; when true, the local file is erased
	 * before a different file replaces it, and eraseFile clears it.
	 */
	private boolean bDelete = false;
	private boolean bDeleted = false;
	private boolean bDirty = false;
	/**
	 * True once getFileName has loaded the path from the server; commit then skips
	 * setDocumentFile, and setFile may erase that local copy.
	 */
	private boolean bFileFetched = false;
	/**
	 * Read by commit: true creates a new server object, false updates doxisFileObject.
	 */
	private boolean bNew = false;
	/**
	 * Null until it is set from outside or built by createFilObject; deleteFileObject does nothing
	 * while it is null.
	 */
	private FileObject doxisFileObject = null;
	/**
	 * Empty means no local file is known yet; getFileName then fetches one unless the object is
	 * new.
	 */
	private String fileName = "";
	private Logger log = Logger.getLogger(this.getClass());

	private String name;
	private WFFileObjects parent;

	/*
		 * Byte-wise vergleicht zwei Dateien auf Gleichheit
		 */
	private static boolean equalsFiles(String first, String second) {
		// Identical references, including two nulls, count as equal; otherwise a null or empty
		// path is unequal, and a read error is logged and treated as unequal.
		if (first == second) {
			return true;
		} else if ((first == null) || (first.length() <= 0) || (second == null) || (second.length() <= 0)) {
			return false;
		} else {
			try {
				File file1 = new File(first);
				File file2 = new File(second);
				return filesAreIdentical(file1, file2);
			} catch (IOException e) {
				BpmLineUtil.printStackTrace(e);
				return false;
			}
		}
	}

	private static boolean filesAreIdentical(File file1, File file2) throws IOException {
		// Missing files or different lengths end the check early; otherwise both streams are read
		// in 4096-byte blocks and compared byte by byte.
		if (!file1.exists() || !file2.exists()) {
			return false;
		} else if (file1.length() != file2.length()) {
			return false;
		}

		FileInputStream in1 = new FileInputStream(file1);
		FileInputStream in2 = new FileInputStream(file2);

		try {
			int i = 0;
			byte[] data1 = new byte[4096];
			byte[] data2 = new byte[data1.length];
			while ((i = in1.read(data1)) > 0) {
				int j = 0;
				// A single read may return fewer bytes, so the second stream is read until it
				// holds as many bytes as the block from the first. Example: i = 4096 and reads of
				// 3000 and 1096 give k = 3000, then 4096, and the zero-length read that follows
				// returns 0 and ends the loop.
				for (int k = 0; (j = in2.read(data2, k, i - k)) > 0; k += j)
					;
				for (int m = 0; m < i; m++) {
					if (data1[m] != data2[m])
						return false;
				}
			}
			return true;
		} finally {
			in1.close();
			in2.close();
		}
	}

	/*
	 * Prueft ob das FileObject bzw. der Wrapper nicht
	 * vorhanden ist bzw. null ist
	 */

	private void checkWFlObj() throws BpmLineException {
		// Used by getFileName before it asks the server for the file.
		if (doxisFileObject == null) {
			throw new BpmLineException(99, 757);
		}
	}

  
  
  /**
   * Copies the name and every state flag and shares the same server object reference; fileName and
   * parent stay as they were on this instance.
   */
  public void clone(WFFileObject wfFO) throws BpmLineException {
    this.name = wfFO.getName(); 
    this.bDelete=      wfFO.bDelete;
    this.bDeleted=    wfFO.bDeleted;
    this.bDirty=      wfFO.bDirty;
    this.bFileFetched= wfFO.bFileFetched;
    this.doxisFileObject=    wfFO.doxisFileObject;
    this.bNew=        wfFO.bNew ;
  } // clone

    
  public void commit(Document document) throws BpmLineException {
		// Does nothing unless a setter marked the object dirty, so a null document is rejected
		// only when there is something to write; bNew then picks create or update.
		if (!bDirty) {
			return;
		} else if (document == null) {
			throw new BpmLineException(99, 553);
		} else if (!bNew) {
			updateFilObject(document);
		} else {
			createFilObject(document);
		}
	} // commit
  
	/**
	 * Falls das Objekt neu angelegt wird, wird ein neues DX-FILEOBJECT Objekt
	 * verwendet.
	 * 
	 * @param doxisDocument
	 * @throws BpmLineException
	 */
	private void createFilObject(Document doxisDocument) throws BpmLineException{
    try {
                doxisFileObject = null;
                // Needs parent to be set, because the new object is bound to the parent's server
                // session.
                doxisFileObject = new FileObject(parent.getWfSession().getDoxisSession());
                doxisFileObject.setName(name);
                // A path that came from the server through getFileName is not sent back; only a
                // file supplied by the caller is attached.
                if (!bFileFetched && (fileName != null) && (fileName.length() >= 0)) {
                  doxisFileObject.setDocumentFile(fileName);
                }
      
                doxisFileObject.setType(42);
                // Only the first template the session lists is used; if there is none, no template
                // is set.
                Enumeration documentTemplates = parent.getWfSession().getDoxisSession().enumDocumentTemplates();
                if (documentTemplates.hasMoreElements()) {
                  DocumentTemplate dt = (DocumentTemplate) documentTemplates.nextElement();
                  doxisFileObject.setTemplate(dt);
                }
                
                // A new file object can only be added to a document that already exists on the
                // server; unlike updateFilObject, there is no fallback here.
                if (!DoxisUtil.isWFLObjectInDB(doxisDocument)) {
                  throw new BpmLineException(0, 758);
                }

                // add the file Object
                new SmartLock();
                doxisDocument.setLock(5);
                doxisDocument.addFileObject(doxisFileObject);
                doxisDocument.releaseLock(5);
      } catch (FrameworkException e) {
    		log.debug("createFilObject Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
    		throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
      } catch (ApiException e) {
        log.debug("createFilObject Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
        throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
			 
      } catch (ApiServerException e) {
        log.debug("createFilObject Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
        throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
      }

	} // createFilObject

	
  /**
   * Deletes the server object at once rather than at commit; with no server object it does nothing
   * and bDeleted stays false.
   */
  public void deleteFileObject(Document doc) throws BpmLineException { 
    try {
      if (doxisFileObject != null) {
        // delete the file Object without save it
        doc.setLock(5);
        try {
          doxisFileObject.delete();
        } finally {
          // Released in finally, so a failed delete does not leave the document locked.
          doc.releaseLock(5);
        }
        // Reloads the document after the removal, and only then is bDeleted set.
        doc.refresh();
        
        bDeleted = true;
      }
    } catch (FrameworkException e) {
      log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e); 
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    } catch (ApiException e) {
      log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		 
    } catch (ApiServerException e) {
      log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }

  } // deleteFileObject

  
  @Override
  public void eraseFile() throws BpmLineException {
		// Removes the local file if a path is set; a failed delete is not reported to the caller,
		// and fileName itself is kept.
		if ((fileName != null) && (fileName.length() > 0)) {
			try {
				File file = new File(fileName);
        file.delete();
			} catch (Exception e) {
				BpmLineUtil.printStackTrace(e);
			}
    }    
    // Both flags are cleared even when nothing was deleted, so the path no longer counts as a
    // fetched or disposable copy.
    bFileFetched = false;
    bDelete = false;
  } // eraseFile

	public String getFileName() throws BpmLineException {
		// Fetches the path from the server only when none is known and the object is not new;
		// later calls return the cached path, and a new object without a file returns its empty or
		// null value as is.
		if (((fileName == null) || (fileName.length() == 0))
			&& !bNew) {
			// Throws when no server object is attached, before any server call is made.
			checkWFlObj();
			try {
				fileName = doxisFileObject.getDocumentFile();
				bFileFetched = true;
			} catch (FrameworkException e) {
				log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
			} catch (ApiException e) {
				log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
			 
			} catch (ApiServerException e) {
				log.debug("commit Error:" + e.getErrorText());
        BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
			}
			bFileFetched = true;
		}
		return fileName;
	}

	public String getName() throws BpmLineException {
		return name;
	}

	public WFFileObjects getParent() {
		return parent;
	}

 
	public boolean isDirty() {
		return bDirty;
	}

	public boolean isNew() {
		return bNew;
	}

	// ------------------------------------------------------------

	protected void putName(String name) throws BpmLineException {
		// The parent's duplicate check runs before the assignment, so a rejected name leaves the
		// current one untouched.
		if (parent != null) {
			parent.check4Double(name);
		}

		this.name = name;
	}

	public void setDirty(boolean value) {
		bDirty = value;
	} // setDirty

	public void setDoxisFileObject(FileObject doxisFileObject) {
		this.doxisFileObject = doxisFileObject;
	} // setDoxisFileObject()

	/**
	 * 
	 * 
	 * @param fileName
	 * @param deleteOnCommit
	 * @throws BpmLineException
	 */
	public void setFile(String fileName, boolean deleteOnCommit) throws BpmLineException {
		// Null or empty paths are rejected before any state changes.
		if (fileName == null || fileName.compareTo("") == 0) {
			throw new BpmLineException(99, 0, "Invalid argument filename");
		}

    // An unequal file replaces the old one, so the old local file is deleted first if it was marked
    // for deletion or fetched from the server; byte-identical content keeps it. Note that eraseFile
    // also resets bDelete.
    if ((bDelete || bFileFetched) && !equalsFiles(this.fileName, fileName)) {
     eraseFile();
    }

    this.fileName = fileName;
    bDirty = true;
    // Example: after setFile(p, true), a later setFile with a file of different content erases p
    // first, because bDelete is true.
    bDelete = deleteOnCommit;
    // Cleared so that commit sends this file even if the previous path came from the server.
    bFileFetched = false;
  } // setFile
	
  @Override
  public void setFile(String fileName) throws BpmLineException {
    if (fileName == null || fileName.compareTo("") == 0) {
      throw new BpmLineException(99, 0, "Invalid argument filename");
    }

    if ((bDelete || bFileFetched) && !equalsFiles(this.fileName, fileName)) {
     eraseFile();
    }

    // Unlike the two-argument form, this leaves bDelete as it was, so an earlier deleteOnCommit
    // still applies unless eraseFile reset it just above.
    this.fileName = fileName;
    bDirty = true;
    bFileFetched = false;
  } // setFile

  
	/**
	 * An equal name does nothing and leaves the dirty flag alone, while a null old name always
	 * counts as a change; otherwise the name is checked and stored, the parent gets the old and
	 * new names, and the object is marked dirty.
	 */
	public void setName(String name) throws BpmLineException {
		String oldName = this.name;

		// Name unveraendert?
		if (oldName != null && oldName.compareTo(name) == 0) {
			// Name nicht geaendert, nichts zu tun
		} else {
			// Neuen Name gesetzt
			putName(name);
			if (parent != null) {
				parent.onNameChanged(oldName, name);
			}

			bDirty = true;
		}

	}

	public void setNew(boolean value) {
		bNew = value;
	} // setNew()

	/**
	 * Setzt die Parent Klasse, ueber die Methoden
	 * z.B. fuer die Name-Eindeutigkeitspruefung zur
	 * Verfuegung stehen
	 * 
	 * 
	 * @param parent
	 */
	public void setParent(WFFileObjects parent) {
		this.parent = parent;
	} // setParent()

	/**
	 * Aktualisiert das File Objekt mit den momentanen Daten
	 * 
	 * @param doxisDocument
	 * @throws BpmLineException
	 */
	private void updateFilObject(Document doxisDocument) throws BpmLineException {
    try {
			// Unlike createFilObject, an update needs a server object that already exists.
			if (doxisFileObject == null) {
				throw new BpmLineException(99, 553);
			}
			doxisFileObject.setName(name);

			if (!bFileFetched && (fileName != null) && (fileName.length() >= 0)) {
				doxisFileObject.setDocumentFile(fileName);
			}
        doxisFileObject.setType(42);

      // If the document is already on the server, the object is updated in place; otherwise it is
      // added to the document instead of failing.
      if (DoxisUtil.isWFLObjectInDB(doxisDocument)) {
        // update file Object
        doxisDocument.setLock(5);
        doxisFileObject.update();
        doxisDocument.releaseLock(5);        
      } else {
        // add the file Object
        doxisDocument.setLock(5);
        doxisDocument.addFileObject(doxisFileObject);
        doxisDocument.releaseLock(5);
      }

		} catch (FrameworkException e) {
			log.debug("createFilObject Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
      log.debug("createFilObject Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
	 
		} catch (ApiServerException e) {
      log.debug("createFilObject Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}

  } // updateFilObject

	
} // class
