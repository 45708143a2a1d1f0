/*
 * Adapts the inherited page-or-chapter form to chapters: the constructor only swaps the heading
 * and the name caption. toResource copies the form back into the ResourceChapter held in r,
 * passing paths through addSlash and the outline through StringUtils.crypt2XmlIndent.
 */
package com.ralnono.edoceo.autor.visual.resource;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.basic.Resource;
import com.ralnono.edoceo.autor.basic.ResourceChapter;
import com.ralnono.edoceo.autor.util.StringUtils;

import java.awt.Font;

public class VRChapter extends VRPageOrChapter  {


  public VRChapter( boolean soundEnable, boolean videoEnable)  {
    super(soundEnable, videoEnable );

    typeLabel.setText(Autor.getLocalize("kapitola"));
    typeLabel.setFont(new Font(Autor.getLocalize("dialog"), Font.BOLD, 16));

    nameLabel.setText(Autor.getLocalize("nazev.kapitoly......"));
  }


	public Resource toResource() {
		ResourceChapter rc = (ResourceChapter)r;
		rc.title = name.getText();
		rc.href = addSlash( href.getText() );
		rc.dmcStatus   = dmcCheckBox.isSelected();
		rc.isDemo      = demoCheckBox.isSelected();
		rc.cmiActive   = cmiCheckBox.isSelected();

		rc.description = StringUtils.crypt2XmlIndent(outline.getText());

		// Sound and video paths are kept only when Autor.man reports that medium; otherwise they
		// are cleared to empty strings so an old path is not written back.
		if(Autor.man.hasSound())  rc.sound = addSlash( sound.getText() );
		else                      rc.sound = "";

		if(Autor.man.hasVideo())  rc.video = addSlash( video.getText() );
		else                      rc.video = "";
    return rc;
	}
}
