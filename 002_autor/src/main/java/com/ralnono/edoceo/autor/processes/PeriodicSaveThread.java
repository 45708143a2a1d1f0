/*
 * Runs a background loop that, every period minutes, asks the active wizard to back up its data
 * and then writes the active XML documents to temporary copies whose file names carry the prefix
 * "~tmp_". Callers choose which documents are copied with setActiveFile, which also deletes the
 * copies left by the previously active kind, and supply the wizard with setActiveWizard. The save
 * block and setActiveFile both synchronize on the thread object, so temporary names are never
 * deleted while a save is writing them. terminate clears the running flag, which the loop checks
 * only after the current sleep and save.
 */
package com.ralnono.edoceo.autor.processes;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.wizard.WizardInterface;
import com.ralnono.edoceo.autor.xml.MalformedXMLException;

import java.io.File;

public class PeriodicSaveThread extends Thread {
    /**
     * Kinds of document the loop can copy; run writes nothing for NO_FILE and throws
     * IllegalArgumentException for any other value outside these four, which ends the thread
     * because only InterruptedException is caught.
     */
    public static final int NO_FILE = 0;
    public static final int MANIFEST_FILE = 1;
    public static final int TEST_FILE = 2;
    public static final int CONDITIONS_FILE = 3;
    /**
     * Minutes between saves; the constructor rejects zero and negative values.
     */
    private int period;
    /**
     * Volatile so a terminate call from another thread is seen by the loop at its next check.
     */
    private volatile boolean running;
    private int activeFile;
    private volatile WizardInterface activeWizard;
    /**
     * Temporary paths are recomputed at each save and kept so setActiveFile can delete the copies
     * later; each stays null until a save has computed it.
     */
    private String tmpManifestFileName;
    private String tmpTestFileName;
    private String tmpCondFileName;

    /**
     * The thread starts with no active file, so until setActiveFile is called each cycle backs up
     * the wizard but writes no copy.
     */
    public PeriodicSaveThread(int period) {
        if (period <= 0)
            throw new IllegalArgumentException("Perioda zalohovani nemuze byt nula, nebo dokonce zaporna!");
        this.period = period;
        running = false;
        this.activeFile = NO_FILE;
    }

    public void run() {
        this.running = true;
        while (running) {
            try {
                // The period is in minutes; a period of 5 sleeps 5 * 60 * 1000 = 300000 ms.
                Thread.sleep(period * 60 * 1000);
                // The wizard backs up outside the lock, so activeWizard must be set before the
                // first period ends.
                this.activeWizard.backupData();

                synchronized (this) {
                if (Autor.manifestFile != null) {
                    // The prefix goes after the last separator: with separator "/" a manifest at
                    // "dir/m.xml" becomes "dir/~tmp_m.xml", and with no separator slash is -1, so
                    // the whole name gets the prefix.
                    int slash = Autor.manifestFile.lastIndexOf(StringUtils.separator);
                    tmpManifestFileName = new StringBuffer(Autor.manifestFile.substring(0, slash + 1)).append("~tmp_").append(Autor.manifestFile.substring(slash + 1)).toString();
                }
                if (Autor.testFile != null) {
                    int slash = Autor.testFile.lastIndexOf(StringUtils.separator);
                    tmpTestFileName = new StringBuffer(Autor.testFile.substring(0, slash + 1)).append("~tmp_").append(Autor.testFile.substring(slash + 1)).toString();
                }
                if ("cond.xml" != null) {
                    int slash = "cond.xml".lastIndexOf(StringUtils.separator);
                    // The conditions copy is placed in Autor.workingDir: with separator "/" and
                    // working dir "w", slash is -1 and the path becomes "w/~tmp_cond.xml".
                    tmpCondFileName = new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("cond.xml".substring(0, slash + 1)).append("~tmp_").append("cond.xml".substring(slash + 1)).toString();
                }
                switch (activeFile) {
                    case NO_FILE:
                        break;
                    // Manifest and conditions copies are written together here and, in the
                    // opposite order, for CONDITIONS_FILE; an exception in the first save skips
                    // the second.
                    case MANIFEST_FILE:
                        try {
                            Autor.man.saveDocument(tmpManifestFileName);
                            Autor.cond.saveDocument(tmpCondFileName);
                        } catch(MalformedXMLException mxe) {
                            mxe.printStackTrace();
                            Autor.cat.debug("case MANIFEST_FILE", mxe);
                        } catch (NullPointerException npe) {
                            Autor.cat.debug("case MANIFEST_FILE", npe);
                        }
                        break;
                    case TEST_FILE:
                        try {
                            Autor.test.saveDocument(tmpTestFileName);
                        } catch (MalformedXMLException mxe) {
                            mxe.printStackTrace();
                            Autor.cat.debug("case TEST_FILE", mxe);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                            Autor.cat.debug("case TEST_FILE", npe);
                        }
                        break;
                    case CONDITIONS_FILE:
                        try {
                            Autor.cond.saveDocument(tmpCondFileName);
                            Autor.man.saveDocument(tmpManifestFileName);
                        } catch (MalformedXMLException mxe) {
                            mxe.printStackTrace();
                            Autor.cat.debug("case CONDITIONS_FILE", mxe);
                        } catch (NullPointerException npe) {
                            Autor.cat.debug("case CONDITIONS_FILE", npe);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Constant not supported!");
                }
                }
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Stops the loop only at its next check, so a sleeping thread still finishes its sleep and one
     * more save; an interrupt skips the rest of the current cycle instead.
     */
    public synchronized void terminate() {
        this.running = false;
    }

    /**
     * Deletes the copies of the kind being left, using the names from the last save, before
     * switching; MANIFEST_FILE also removes the conditions copy, while CONDITIONS_FILE removes
     * only its own.
     */
    public synchronized void setActiveFile(int file) {
        switch (activeFile) {
            case NO_FILE:
                break;
            case MANIFEST_FILE:
                if (tmpManifestFileName != null) new File(tmpManifestFileName).delete();
                if (tmpCondFileName != null) new File(tmpCondFileName).delete();
                break;
            case TEST_FILE:
                if (tmpTestFileName != null) new File(tmpTestFileName).delete();
                break;
            case CONDITIONS_FILE:
                if (tmpCondFileName != null) new File(tmpCondFileName).delete();
                break;
        }
        activeFile = file;
    }

    public synchronized void setActiveWizard(WizardInterface wizard) {
        this.activeWizard = wizard;
    }

}
