package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourcePage;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Font;

/**
 * Panel určený pro zobrazení a editaci stránky
 */
public class VRPage extends VRPageOrChapter {


    /**
     * Konstruktor
     * @param soundEnable   povolit-li zvuk
     * @param videoEnable   povolit-li video
     */
    public VRPage(boolean soundEnable, boolean videoEnable) {
	super(soundEnable, videoEnable);
	typeLabel.setText(com.ralnono.edoceo.autor.Autor.getLocalize("stranka"));
	typeLabel.setFont(new Font(com.ralnono.edoceo.autor.Autor.getLocalize("dialog"), Font.BOLD, 16));
	nameLabel.setText(com.ralnono.edoceo.autor.Autor.getLocalize("nazev.stranky......"));
    }



    // -- Data ---------------------------------------------------------------------------------------------------------------------------

    /**
     * Vraci objekt, ktery je reprezentovan timto panelem a promitne obsah paelu do objektu
     * @return  konvertovany objekt
     */
    public Resource toResource() {
	// Throws ClassCastException unless r is a ResourcePage. The object given to the panel is
	// updated in place and returned.
	ResourcePage rp = (ResourcePage) r;
	rp.title = name.getText();
	rp.href = addSlash(href.getText());
	rp.dmcStatus = dmcCheckBox.isSelected();
	rp.isDemo = demoCheckBox.isSelected();
	rp.cmiActive = cmiCheckBox.isSelected();
	// The outline text goes through crypt2XmlIndent before it is stored as the description.
	rp.description = StringUtils.crypt2XmlIndent(outline.getText());
	// When hasSound is false, sound is stored as an empty string whatever the field holds. Video
	// follows the same rule.
	if (com.ralnono.edoceo.autor.Autor.man.hasSound())
	    rp.sound = addSlash(sound.getText());
	else
	    rp.sound = "";
	if (com.ralnono.edoceo.autor.Autor.man.hasVideo())
	    rp.video = addSlash(video.getText());
	else
	    rp.video = "";
	return rp;
    }

}
