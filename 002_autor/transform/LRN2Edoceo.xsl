<?xml version="1.0" encoding="UTF-8"?>
<!--
	Microsoft LRN manifest (IMS Content Packaging) -> eDoceo course manifest.
	The Autor has already turned the default namespace declaration into a plain "xns" attribute,
	so the package elements come without a namespace; metadata and edoceo:* keep theirs.
	The first organization becomes the table of contents; its items keep their identifiers. The
	resources are written in the order of the items (depth first), as the Autor reads them, with
	the END epilog last. A resource without edoceo:type is a chapter when its item has sub-items,
	otherwise a page.
-->
<xsl:stylesheet version="1.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:imsmd="http://www.imsproject.org/xsd/imsmd_rootv1p2p1"
	xmlns:edoceo="http://www.ralnono.com/edoceo/lrn"
	exclude-result-prefixes="imsmd edoceo">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:key name="resource" match="resource" use="@identifier"/>

	<xsl:variable name="organization" select="/manifest/organizations/organization[1]"/>
	<xsl:variable name="general" select="/manifest/metadata/imsmd:lom/imsmd:general"/>

	<xsl:template match="/manifest">
		<xsl:variable name="title">
			<xsl:choose>
				<xsl:when test="$general/imsmd:title/imsmd:langstring != ''"><xsl:value-of select="$general/imsmd:title/imsmd:langstring"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="$organization/title"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<manifest identifier="{@identifier}">
			<metadata>
				<schema>eDoceo Content</schema>
				<schemaversion>1.0</schemaversion>
				<record>
					<general>
						<title><langstring><xsl:value-of select="$title"/></langstring></title>
						<language><xsl:value-of select="$general/imsmd:language"/></language>
						<description><langstring><xsl:value-of select="$general/imsmd:description/imsmd:langstring"/></langstring></description>
					</general>
					<technical>
						<format>
							<xsl:choose>
								<xsl:when test="metadata/imsmd:lom/imsmd:technical/imsmd:format/@edoceo:typesource">
									<xsl:for-each select="metadata/imsmd:lom/imsmd:technical/imsmd:format/@edoceo:typesource">
										<typesource><xsl:value-of select="."/></typesource>
									</xsl:for-each>
								</xsl:when>
								<xsl:otherwise><typesource>HTML</typesource></xsl:otherwise>
							</xsl:choose>
						</format>
						<location/>
					</technical>
				</record>
			</metadata>
			<organizations default="TOC1">
				<tableofcontents identifier="TOC1">
					<xsl:apply-templates select="$organization/item"/>
				</tableofcontents>
				<epilog identifier="END" title="{$title}"/>
			</organizations>
			<resources>
				<xsl:for-each select="$organization//item">
					<xsl:apply-templates select="key('resource', @identifierref)">
						<xsl:with-param name="item" select="."/>
					</xsl:apply-templates>
				</xsl:for-each>
				<resource identifier="END" type="epilog"/>
			</resources>
		</manifest>
	</xsl:template>

	<xsl:template match="item">
		<item identifier="{@identifier}" identifierref="{@identifierref}" title="{title}" isRecommend="false" isDemo="false">
			<description/>
			<xsl:apply-templates select="item"/>
		</item>
	</xsl:template>

	<xsl:template match="resource">
		<xsl:param name="item"/>
		<xsl:variable name="href">
			<xsl:choose>
				<xsl:when test="@href"><xsl:value-of select="@href"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="file[1]/@href"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<resource identifier="{@identifier}">
			<xsl:attribute name="type">
				<xsl:choose>
					<xsl:when test="@edoceo:type"><xsl:value-of select="@edoceo:type"/></xsl:when>
					<xsl:when test="$item/item">chapter</xsl:when>
					<xsl:otherwise>page</xsl:otherwise>
				</xsl:choose>
			</xsl:attribute>
			<xsl:if test="$href != '' and not(@edoceo:test)">
				<xsl:attribute name="href">/<xsl:value-of select="$href"/></xsl:attribute>
			</xsl:if>
			<xsl:for-each select="@edoceo:*[local-name() != 'type']">
				<xsl:attribute name="{local-name()}"><xsl:value-of select="."/></xsl:attribute>
			</xsl:for-each>
		</resource>
	</xsl:template>

</xsl:stylesheet>
