/*
 * Copies an exported course into a target directory on a background thread and reports progress to
 * the export dialog's bar, current-file label and log. run first sums the sizes of everything that
 * could be exported with computeTotalSize. It then copies the manifest, the optional conditions
 * file, each test file and the media and resource directories through copyFile and copyDir.
 * copyFile adds the bytes it copies to actualSize, and the bar shows that as a percentage of
 * totalSize, so the total must be set before any copy starts. Any exception stops the remaining
 * copies and is written to the log.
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

/**
* Vlákno, které kopíruje soubory kurzu do cílového adresáře
* a průběh kopírování vypisuje do exportního dialogu.<br>
*/

public class CopyThread extends Thread {
    private WizExport we;
    /**
     * Reset to empty at the start of each run.
     */
    private StringBuffer tooBigFiles;
    /**
     * Counts directory and file names that copyDir flags as containing nonstandard characters.
     */
    private int warnings;
    private long totalSize;
    /**
     * Bytes copied so far, held as a double so the percentage division is done in floating point.
     */
    private double actualSize;
    private String targetDir;
    
    public CopyThread(WizExport we, String target){
	this.we = we;
	targetDir = target;
    }
	    
    public void run(){
	try{
	    tooBigFiles = new StringBuffer();
	    warnings = 0;
		    
	    we.bar.setValue(0);
	    we.log.append(Autor.getLocalize("pripravuji.export....n"));
	    we.log.setCaretPosition(we.log.getDocument().getLength());
		    
	    // The target root is created up front because copyFile opens its output directly under
	    // targetDir and creates no folders itself.
	    new File(targetDir).mkdirs();
		    
	    // compute total size
	    totalSize = computeTotalSize(new File(Autor.manifestFile));
	    totalSize += computeTotalSize(new File(Autor.workingDir+StringUtils.separator+"cond.xml"));
	    Vector tests = Autor.wizexportoverview.testFiles;
	    for(int i = 0; i < tests.size(); i++){
		// Test paths are appended to workingDir without adding a separator, the same way they are
		// copied below.
		totalSize += computeTotalSize(new File(Autor.workingDir+(String)tests.get(i)));
	    }
	    totalSize += computeTotalSize(new File(Autor.workingDir+StringUtils.separator+"sound"));
	    totalSize += computeTotalSize(new File(Autor.workingDir+StringUtils.separator+"video"));
	    totalSize += computeTotalSize(new File(Autor.workingDir+StringUtils.separator+"resources"));
		    
	    // Reset before copying so the percentage starts from zero.
	    actualSize = 0.0;
		    
	    // copy manifest
	    copyFile(Autor.manifestFile);
	    // Yields after each copy step so other threads, such as the UI, get a chance to run
	    // between files.
	    Thread.yield();
		    
	    // copy cond if is present
	    if(Autor.wizexportoverview.hasConditions == true){
		copyFile(Autor.workingDir+StringUtils.separator+"cond.xml");
	    }
	    Thread.yield();
	    // copy tests
	    for(int i = 0; i < tests.size(); i++){
		copyFile(Autor.workingDir + (String)tests.get(i));
		Thread.yield();
	    }
	    // copy sound & movies & resources
	    if(Autor.wizexportoverview.hasSound == true){
		copyDir(Autor.workingDir+StringUtils.separator+"sound");
	    }
	    if(Autor.wizexportoverview.hasVideo == true){
		copyDir(Autor.workingDir+StringUtils.separator+"video");
	    }

	    copyDir(Autor.workingDir+StringUtils.separator+"resources");

	    // After every copy has finished, the bar is set to 100 whatever ratio was reached, and the
	    // cancel button becomes a Menu button with mnemonic M.
	    we.bar.setValue(100);
	    we.file.setText(Autor.getLocalize("exportuji.soubor."));
	    we.log.append(Autor.getLocalize(".nvse.probehlo.v.poradku..n"));
	    we.log.setCaretPosition(we.log.getDocument().getLength());
	    Autor.func.but11.setText("Menu");
	    Autor.func.but11.setMnemonic(KeyEvent.VK_M);
	} catch (Exception e){
	  // On failure only the log and the logger are updated; the button relabelling above is
	  // skipped.
	  Autor.cat.error("Course export>", e);
	  we.log.append(
	      Autor.getLocalize("nastala.chyba.")+e.getMessage()+Autor.getLocalize(".nexport.kurzu.nemohl.byt.dokoncen."));
	}
     }
		 
    // returns total suma of files sizes
    private long computeTotalSize(File f){
	// Sums sizes recursively: a missing path counts 0, a directory is the sum of its entries and a
	// file is its length. For example, a directory with files of 10 and 20 bytes and a
	// subdirectory holding 5 bytes gives 35.
	if( !f.exists() ){
	    return 0;
	} else {
	    if ( f.isDirectory() == true ){
		long sum = 0;
		File[] ff = f.listFiles();
		for ( int i = 0 ; i < ff.length ; i++ )
		    sum += computeTotalSize(ff[i]);
		return sum;
	    } else {
		return f.length();
	    }
	}
    }
    
    /* zkopiruje soubor filename do targetDir  */
    private void copyFile(String filename) throws Exception {
      // Copies one file in 100000-byte chunks and logs its name when done. The output path drops
      // the working-directory prefix plus one separator character, so with workingDir /w the file
      // /w/sound/a.wav is written to targetDir/sound/a.wav; a path outside the working directory
      // is appended whole.
      int bufsize = 100000;
      long filelength = (new File(filename)).length();
      we.file.setText(Autor.getLocalize("exportuji.soubor..")+filename+" ("+filelength+")");
      // Percentage is actualSize / totalSize * 100, truncated to int; 250000 of 1000000 bytes
      // gives 25. A zero total gives NaN, which the int cast turns into 0.
      we.bar.setValue((int)(actualSize / (double)totalSize * 100));

      // soubor pro zapis
      String shortfilename = (filename.startsWith(Autor.workingDir) == true ?
	filename.substring(Autor.workingDir.length()+1) :
	filename);

      // cilovy soubor, forma je targetDir + separator + shortfilename
      FileOutputStream fos = new FileOutputStream(
	  targetDir + StringUtils.separator + shortfilename);

      // soubor pro cteni
      File f = new File(filename);
      BufferedInputStream bis = null;
      try {
      bis = new BufferedInputStream( new FileInputStream(f));

      // zakopirovani dat
      byte[] data = new byte[bufsize];
      int count = bis.read(data);
      actualSize += count;
      // Loops until read returns a non-positive count, adding each chunk to actualSize and
      // refreshing the bar before writing it.
      while(count > 0){
	  we.bar.setValue((int)(actualSize / (double)totalSize * 100));
	  fos.write(data, 0, count);
	  count = bis.read(data);
	  actualSize += count;
      }
      } finally {
	  // The nested finally closes the output stream even if closing the input stream throws.
	  try {
	      if (bis != null) bis.close();
	  } finally {
	      fos.close();
	  }
      }
      we.bar.setValue((int)(actualSize / (double)totalSize * 100));
      we.log.append(Autor.getLocalize("soubor....")+shortfilename+Autor.getLocalize("....byl.vyexportovan..n"));
      we.log.setCaretPosition(we.log.getDocument().getLength());
   }

    /**
     * Recreates the directory under targetDir, then copies its files and recurses into its
     * subdirectories depth-first. Each level's folder is made before its files are copied, so the
     * parent folder exists when copyFile writes. The working directory itself is skipped entirely.
     */
    private void copyDir(String path) throws Exception{
	if( !path.equals(Autor.workingDir) ){
	    String shortname = (path.startsWith(Autor.workingDir) == true ?
		path.substring(Autor.workingDir.length() + 1) :
		path);
		    
	    // A name that fails isNonproblematicPath is only warned about and counted; it is still
	    // copied.
	    if( !StringUtils.isNonproblematicPath(shortname) ){
		we.log.append(Autor.getLocalize("....upozorneni..jmeno.adresare")+"\""+shortname+
		             Autor.getLocalize("...obsahuje.nestandartni.znaky..import.kurzu.do.sy"));
		warnings++;
	    }
		    
	    // vytvorit adresar
	    File tDir = new File(targetDir + StringUtils.separator + shortname);
	    // mkdir makes a single level and relies on the parent made by run or by the enclosing
	    // copyDir call.
	    tDir.mkdir();
		    
	    File dir = new File(path);
	    // The target folder is made before this check, so a missing source leaves an empty folder
	    // behind and then aborts the export through run's catch.
	    if( !dir.exists() ){
		throw new IOException(Autor.getLocalize("adresar")+path+Autor.getLocalize("..neexistuje."));
	    }
	    String[] files = dir.list();
	    for( int i = 0; i < files.length; i++ ){
		if( (new File(path+StringUtils.separator+files[i])).isFile() ){
		    if( !StringUtils.isNonproblematicPath(files[i]) ){
			we.log.append(Autor.getLocalize("....upozorneni..jmeno.souboru")+files[i]+
			             Autor.getLocalize("...obsahuje.nestandartni.znaky..import.kurzu.do.sy"));
			warnings++;
		    }
		    copyFile( path+StringUtils.separator+files[i]);
		}
		if( (new File(path+StringUtils.separator+files[i])).isDirectory() ){
		    copyDir(path+StringUtils.separator+files[i]);
		}
		Thread.yield();
	    }
	}
    }
}
