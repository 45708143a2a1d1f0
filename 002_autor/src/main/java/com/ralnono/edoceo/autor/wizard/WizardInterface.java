/*
 * Declares backupData, which WizSelect and WizTestLocation implement as empty methods.
 */
package com.ralnono.edoceo.autor.wizard;

public interface WizardInterface{
	void backupData();
}
