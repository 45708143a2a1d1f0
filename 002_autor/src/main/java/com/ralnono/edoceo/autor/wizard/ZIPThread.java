/*
 * Writes the course export as a ZIP archive on a background thread and reports progress through
 * the WizExport it was given. run first sums the bytes of every source path to scale we.bar. It
 * then packs the manifest, cond.xml if hasConditions, each test file, sound and video when
 * flagged, and always resources. packFile and packDir share the open zip stream, actualSize and
 * warnings, so they must only be called from run while the stream is open. The log ends with a
 * success or warning summary, or with the error text if any step throws.
 */
package com.ralnono.edoceo.autor.wizard;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPThread  extends Thread {
    private WizExport we;
    private ZipOutputStream zip;
    private StringBuffer tooBigFiles;
    /**
     * Counts size and file-name warnings; a nonzero count changes the closing message but never
     * stops the export.
     */
    private int warnings;
    private long totalSize; // v bytech
    /**
     * A double, so actualSize/totalSize divides in floating point: 50000 of 200000 bytes gives
     * 0.25, shown as 25, where long division would give 0.
     */
    private double actualSize; // v bytech

    public ZIPThread(WizExport we){
	this.we=we;
    }

    public void run(){
	FileOutputStream fos = null;
	try{
	    tooBigFiles = new StringBuffer();
	    warnings=0;

	    we.bar.setValue(0);
	    we.log.append(Autor.getLocalize("pripravuji.export....n"));
	    we.log.setCaretPosition( we.log.getDocument().getLength() );

	    totalSize=computeTotalSize( new File(we.manifestFile) );
	    totalSize+=computeTotalSize(
		new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("cond.xml").toString()));
	    Vector tests  = Autor.wizexportoverview.testFiles;
	    // Test names are appended straight to Autor.workingDir with no separator inserted, here
	    // and again when packing.
	    for (int i=0;i<tests.size();i++)
		totalSize+=computeTotalSize(
		    new File(new StringBuffer(String.valueOf(Autor.workingDir)).append((String)tests.get(i)).toString()));
	    totalSize+=computeTotalSize(
		new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("sound").toString()));
	    totalSize+=computeTotalSize(
		new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("video").toString()));
	    totalSize+=computeTotalSize(
		new File(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("resources").toString()));

	    actualSize=0;

	    // A bare name with no separator goes into Autor.workingDir; a name containing a separator
	    // is used as given.
	    String filename=Autor.exportFile;
	    if (Autor.exportFile.indexOf(StringUtils.separator)==-1)
    		filename=new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append(Autor.exportFile).toString();
	    fos = new FileOutputStream( filename );
	    zip = new ZipOutputStream(fos);
	    try{

	    packFile(we.manifestFile);
	    // Yielding between items gives other threads a chance to run during a long export.
	    Thread.yield();

	    if (Autor.wizexportoverview.hasConditions){
		packFile(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("cond.xml").toString());
	    }
	    Thread.yield();

	    for (int i=0;i<tests.size();i++){
		packFile(new StringBuffer(String.valueOf(Autor.workingDir)).append((String)tests.get(i)).toString());
		Thread.yield();
	    }

	    if (Autor.wizexportoverview.hasSound){
		packDir(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("sound").toString());
	    }
	    if (Autor.wizexportoverview.hasVideo){
		packDir(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("video").toString());
	    }
	    // resources is packed unconditionally; if it is missing, packDir throws and run ends in
	    // the error message.
	    packDir(new StringBuffer(String.valueOf(Autor.workingDir)).append(StringUtils.separator).append("resources").toString());

	    zip.close();
	    fos.close();
	    }
	    finally{
		// Also runs when packing fails, so the partial zip is not left open.
		try{ zip.close(); } catch(IOException ioe){}
		fos.close();
	    }

	    we.bar.setValue(100);
	    we.file.setText(Autor.getLocalize("exportuji.soubor."));
	    if (warnings>0)
		we.log.append(
		    new StringBuffer(String.valueOf(Autor.getLocalize(".n....pozor.....pri.exportu.vzniklo."))).append(warnings)
			.append(Autor.getLocalize(".upozorneni..kurz.nemusi.byt.plne.funkcni..n")).toString());
	    else
		we.log.append(Autor.getLocalize(".nvse.probehlo.v.poradku..n"));
	    we.log.append(new StringBuffer(String.valueOf(Autor.getLocalize("kurz.se.nyni.nachazi.v.souboru."))).append(Autor.exportFile).toString());
	    we.log.setCaretPosition(we.log.getDocument().getLength());


	    Autor.func.but11.setText(Autor.getLocalize("menu"));
	    Autor.func.but11.setMnemonic(KeyEvent.VK_M);
	}
	catch(Exception e){
	    e.printStackTrace();
	    Autor.cat.debug("run()> ",e);
	    we.log.append(
		new StringBuffer(String.valueOf(Autor.getLocalize("nastala.chyba.")))
		    .append(e.getMessage())
		    .append(Autor.getLocalize(".nexport.kurzu.nemohl.byt.dokoncen.")).toString());
	}
    }
    /**
     * Recursive byte total: a missing path counts 0, a file its length, a folder the sum of its
     * children, e.g. 1000- and 3000-byte files give 4000.
     */
    private long computeTotalSize(File f){
	if ( !f.exists() ) return 0;
	if ( f.isDirectory() ){
	    long sum=0;
	    File ff[]=f.listFiles();
	    for (int i=0;i<ff.length;i++)
		sum+=computeTotalSize(ff[i]);
	    return sum;
	}
	else{
	    return f.length();
	}
    }
    private void packFile(String filename)throws Exception{
	long filelength = new File(filename).length();
	// Files over 102400 bytes are still packed but add a warning; a 150000-byte file is reported
	// as 146 kb, since 150000/1024 truncates.
	if (filelength>1024*100){
	    we.log.append(
		new StringBuffer(String.valueOf(Autor.getLocalize("....upozorneni..soubor.")))
		    .append(filename)
		    .append(Autor.getLocalize(".je.prilis.velky.."))
		    .append(filelength/1024)
		    .append(Autor.getLocalize("kb..n")).toString());
	    warnings++;
	}
	we.file.setText(
	    new StringBuffer(String.valueOf(Autor.getLocalize("exportuji.soubor.."))).append(filename).append(" (").append(filelength).append(")").toString());
	we.bar.setValue((int)((actualSize/totalSize)*100));

	String shortfilename;
	// Entry names are made relative: with workingDir C:\w, compared case-insensitively,
	// C:\w\sound\a.wav becomes sound\a.wav; a path under rootDir keeps only its last name, and
	// anything else stays whole.
	if (filename.toLowerCase().startsWith(Autor.workingDir.toLowerCase()))
	    shortfilename=filename.substring(Autor.workingDir.length()+1);
	else if (filename.toLowerCase().startsWith(Autor.rootDir.toLowerCase()))
	    shortfilename=filename.substring(filename.lastIndexOf(File.separator)+1);
	else
	    shortfilename=filename;
	// ZIP entry names use forward slashes, so backslashes are converted.
	shortfilename=shortfilename.replace('\\','/');

	ZipEntry entry = new ZipEntry( shortfilename );
    	File f = new File( filename );
    	BufferedInputStream bis =
    	    new BufferedInputStream(new FileInputStream(f));
    	// The copy runs in chunks of up to 100000 bytes, and the bar is updated before each chunk
    	// is written.
    	byte data[] = new byte[100000];
    	try{
    	zip.putNextEntry(entry);
    	int count = bis.read(data);

    	actualSize+=count;
    	while( count > 0){
    	    we.bar.setValue((int)((actualSize/totalSize)*100));
    	    zip.write(data, 0, count);
    	    count = bis.read(data);
    	    actualSize+=count;
    	}
    	} finally {
    	    // Closing in finally releases the input file even when putNextEntry or a write throws.
    	    bis.close();
    	}

    	we.bar.setValue((int)((actualSize/totalSize)*100));
    	we.log.append(
    	    new StringBuffer(String.valueOf(Autor.getLocalize("soubor....")))
    		.append(shortfilename)
    		.append(Autor.getLocalize("....byl.vyexportovan..n")).toString());
	we.log.setCaretPosition( we.log.getDocument().getLength() );
    }

    private void packDir( String path )throws Exception{
	// Passing Autor.workingDir itself packs nothing.
	if ( path.equals(Autor.workingDir)) return;

	String shortname;
	if (path.startsWith(Autor.workingDir))
	    shortname=path.substring(Autor.workingDir.length()+1);
	else
	    shortname=path;
	// A nonstandard name only adds a warning; the folder is still packed.
	if ( !StringUtils.isNonproblematicPath( shortname ) ){
	    we.log.append(
		    new StringBuffer(String.valueOf(Autor.getLocalize("....upozorneni..jmeno.adresare"))).append("\"")
		    .append(shortname)
		    .append(Autor.getLocalize("...obsahuje.nestandartni.znaky..import.kurzu.do.sy"))
		    .toString());
	    warnings++;
	}
	ZipEntry entry = new ZipEntry( new StringBuffer(String.valueOf(shortname)).append("/").toString() );
	zip.putNextEntry(entry);
        File dir = new File( path );
        // A missing folder throws IOException, which aborts the whole export in run.
        if ( !dir.exists() )
            throw new IOException(new StringBuffer(String.valueOf(Autor.getLocalize("adresar.."))).append(path).append(Autor.getLocalize("..neexistuje.")).toString());
        String[] files = dir.list();
        // Each child is packed as a file or recursed into as a folder, so nested folders keep
        // their relative paths in the archive.
        for ( int i = 0; i < files.length; i++ ){
            if ( new File( new StringBuffer(String.valueOf(path)).append(StringUtils.separator).append(files[i]).toString() ).isFile() ){
                if ( !StringUtils.isNonproblematicPath( files[i] ) ){
                    we.log.append(
		        new StringBuffer(String.valueOf(Autor.getLocalize("....upozorneni..jmeno.souboru"))).append("\"")
		            .append(files[i])
		            .append(Autor.getLocalize("...obsahuje.nestandartni.znaky..import.kurzu.do.sy"))
		            .toString());
                    warnings++;
                }
                packFile( new StringBuffer(String.valueOf(path)).append(StringUtils.separator).append(files[i]).toString() );
            }
            if ( new File( new StringBuffer(String.valueOf(path)).append(StringUtils.separator).append(files[i]).toString() ).isDirectory() ){
                packDir( new StringBuffer(String.valueOf(path)).append(StringUtils.separator).append(files[i]).toString() );
            }
            Thread.yield();
        }
    }
}
