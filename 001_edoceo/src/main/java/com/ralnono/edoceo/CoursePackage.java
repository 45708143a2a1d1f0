/*
 * Extends Course with a packaged course's content: its manifest as a DOM Document, the page tree,
 * descriptive metadata, page-visit counts, tracking data and certificate printing. Visit and page
 * counts come in pairs, one over the whole package and one taking a Page.
 */
package com.ralnono.edoceo;

import java.util.Date;

import org.w3c.dom.Document;

public interface CoursePackage extends Course
{
	public Document getCourseManifest();
	public Page[] getPages();
	public String getCourseCode();
	public String getCourseAuthor();
	public String getCourseDescription();
	public String getCourseCreate();
	public Page getCurrentPage();
	public Page getLastVisitedPage();
	public Page getContent();
	public String getIdent();
	/**
	 * getTitle, getVersion and getInteraction repeat Course signatures unchanged, so an
	 * implementation defines each once.
	 */
	public String getTitle();
	public String getSyllabus();
	public String getCertificateURL();
	public boolean isCertificate();
	public int getCertificateType();
	public boolean isDemo();
	public int getInteraction();
	public String getCatalogue();
	public String getCatalogueNumber();
	public String getLanguage();
	public String getDescription();
	/**
	 * Returns the page count as a String, while getCountPages returns an int.
	 */
	public String getNumberOfPages();	
	public String getDateCreated();
	public String getDateLastModified();
	public String getVersion();
	public String getAutorFN();
	public String getAutorN();    
	public String getEAutorFN();
	public String getEAutorN();         
	public String getOwner();
	public String getSound();
	public String getVideo();
	public String[] getSourceTypes();
	public String[] getPlugins();
	public String getLocation();
	public String getCopyrightAndOtherRestrictions();
	public String[] getCopyrightDescription();
	public String getPurposeDescription();
	public String[] getSourceDescription();
	public String[] getKeywords();
	public String[] getMaterials();
	public String getEpilog();
	public Point getSize();
	public String[][] getParameters();
	public String getTypicalLearningTime();
	
	/**
	 * The minute count beside the String form returned by getTypicalLearningTime.
	 */
	public int getTypicalLearningTimeInMinute();   
	public int[] getVisitedPage(); 
	public int[] getVisitedPage(Page page);
	public int getCountPages();
	public int getCountTests();
	public int getCountPages(Page page);
	public int getCountVisitPages();
	public int getCountVisitPages(Page page);
	public Page getParentPage(Page page);
	public String goToCurrentPage();
	public CMICore getCMICore();
	public boolean hasDefinedDMC();
	/**
	 * These three mirror getVisitedPage, getCountPages and getCountVisitPages for DMC.
	 */
	public int[] getVisitedPageInDMC();
	public int getCountPagesInDMC();
	public int getCountVisitPagesInDMC();   
	public String getConditionEnd();
	public String[] getMaterialsText();
	public boolean isCmiActive();
	public Date getLastVisitDate();
	public CoursePackageStatistics getCoursePackageStatistics();
	public CoursePackageTestStatistics getCoursePackageTestStatistics();
	public Test[] getTests();
	/**
	 * The only setter here, and it takes no argument.
	 */
	public void setCertificatePrinted();
	public int getCertificatePrintCount();
	public Date getLastPrintDate();
}
