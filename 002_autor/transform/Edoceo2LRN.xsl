<?xml version="1.0" encoding="UTF-8"?>
<!--
	eDoceo course manifest -> Microsoft LRN manifest (IMS Content Packaging 1.1.2 with IMS metadata).
	The table of contents becomes the organization, every resource a webcontent resource with its
	file. What LRN has no place for (resource type, test section, condition, sound, video, CMI)
	goes into edoceo:* attributes, so LRN2Edoceo.xsl can bring it back.
-->
<xsl:stylesheet version="1.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns="http://www.imsproject.org/xsd/imscp_rootv1p1p2"
	xmlns:imsmd="http://www.imsproject.org/xsd/imsmd_rootv1p2p1"
	xmlns:edoceo="http://www.ralnono.com/edoceo/lrn">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:variable name="general" select="/manifest/metadata/record/general"/>

	<xsl:template match="/manifest">
		<manifest identifier="{@identifier}">
			<metadata>
				<schema>IMS Content</schema>
				<schemaversion>1.1.2</schemaversion>
				<imsmd:lom>
					<imsmd:general>
						<imsmd:title><imsmd:langstring xml:lang="{$general/language}"><xsl:value-of select="$general/title/langstring"/></imsmd:langstring></imsmd:title>
						<imsmd:language><xsl:value-of select="$general/language"/></imsmd:language>
						<imsmd:description><imsmd:langstring xml:lang="{$general/language}"><xsl:value-of select="$general/description/langstring"/></imsmd:langstring></imsmd:description>
					</imsmd:general>
					<imsmd:technical>
						<xsl:for-each select="metadata/record/technical/format/typesource">
							<imsmd:format edoceo:typesource="{.}">text/html</imsmd:format>
						</xsl:for-each>
					</imsmd:technical>
				</imsmd:lom>
			</metadata>
			<organizations default="TOC1">
				<organization identifier="TOC1">
					<title><xsl:value-of select="$general/title/langstring"/></title>
					<xsl:apply-templates select="organizations/tableofcontents/item"/>
				</organization>
			</organizations>
			<resources>
				<xsl:apply-templates select="resources/resource[@type != 'epilog']"/>
			</resources>
		</manifest>
	</xsl:template>

	<xsl:template match="item">
		<item identifier="{@identifier}" identifierref="{@identifierref}" isvisible="true">
			<title><xsl:value-of select="@title"/></title>
			<xsl:apply-templates select="item"/>
		</item>
	</xsl:template>

	<!-- eDoceo paths start with a separator ("/resources/a.html"); LRN paths are relative -->
	<xsl:template name="relative">
		<xsl:param name="path"/>
		<xsl:variable name="p" select="translate($path, '\', '/')"/>
		<xsl:choose>
			<xsl:when test="starts-with($p, '/')"><xsl:value-of select="substring($p, 2)"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="$p"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="resource">
		<!-- a test points at "<file>,<section>" -->
		<xsl:variable name="file">
			<xsl:call-template name="relative">
				<xsl:with-param name="path">
					<xsl:choose>
						<xsl:when test="@type = 'test'"><xsl:value-of select="substring-before(@test, ',')"/></xsl:when>
						<xsl:otherwise><xsl:value-of select="@href"/></xsl:otherwise>
					</xsl:choose>
				</xsl:with-param>
			</xsl:call-template>
		</xsl:variable>
		<resource identifier="{@identifier}" type="webcontent" edoceo:type="{@type}">
			<xsl:if test="@type != 'test' and $file != ''">
				<xsl:attribute name="href"><xsl:value-of select="$file"/></xsl:attribute>
			</xsl:if>
			<xsl:for-each select="@test | @condition | @sound | @video | @cmiactive | @plugin | @startpage">
				<xsl:attribute name="edoceo:{local-name()}"><xsl:value-of select="."/></xsl:attribute>
			</xsl:for-each>
			<xsl:if test="$file != ''">
				<file href="{$file}"/>
			</xsl:if>
		</resource>
	</xsl:template>

</xsl:stylesheet>
