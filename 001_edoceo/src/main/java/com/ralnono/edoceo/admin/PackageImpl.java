/*
 * Extends the course package type with setters that write directly into its inherited protected
 * fields, so package metadata can be filled in one value at a time.
 */
package com.ralnono.edoceo.admin;

public class PackageImpl extends com.ralnono.edoceo.course.PackageImpl {
	
	/**
	 * The protected constructor limits creation to this package and subclasses, and it needs the
	 * owning CourseImpl.
	 */
	protected PackageImpl(CourseImpl course) {
		super(course);
	}
	
public void setIdent(String ident) {
	_ident = ident;
}
public void setTitle(String title) {
	_title = title;
}
public void setSyllabus(String syllabus) {
	_syllabus = syllabus;
}
public void setCatalogue(String catalogue) {
	_catalogue = catalogue;
}
public void setCatalogueNumber(String catalogue_number) {
	_catalogue_title = catalogue_number;
}
public void setLanguage(String lang) {
	_language = lang;
}
public void setDescription(String description) {
	_description = description;
}
public void setNumberOfPages(String number_of_pages) {
	_number_of_pages = number_of_pages;
}
public void setDateCreated(String date_created) {
	_date_created = date_created;
}
public void setDateLastModified(String date_last_modified) {
	_date_last_modified = date_last_modified;
}
}
