package com.ralnono.edoceo.security;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Test support behind the licence check: the domain of the shipped edoceo.xml on the test
 * database (MariaDB on 127.0.0.1, database from the system property edoceo.test.db, default
 * edoceo_test, loaded from 001_edoceo/src/main/sql), built by SystemDomain.init as the program
 * builds it, and registered in a security system the way SecuritySystem.init does after a valid
 * licence (the licence count is set here, since no licence file exists).
 */
public class TestDomain
{
	public static final String DATABASE = System.getProperty("edoceo.test.db", "edoceo_test");

	/** the licence count the test system gets */
	public static final int LICENCES = 100000;

	public static String connection()
	{
		return "jdbc:mysql://127.0.0.1:3306/" + DATABASE + "?useSSL=false";
	}

	/** the domain element of edoceo.xml, pointed at the test database */
	public static Element domainElement() throws Exception
	{
		InputStream in = TestDomain.class.getClassLoader().getResourceAsStream("com/ralnono/edoceo/edoceo.xml");
		try
		{
			Element domain = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getDocumentElement().getElementsByTagName("domain").item(0);
			((Element) domain.getElementsByTagName("database").item(0)).setAttribute("connection", connection());
			return domain;
		}
		finally
		{
			in.close();
		}
	}

	public static SystemDomain create() throws Exception
	{
		return create(new SecuritySystem());
	}

	/** initialises the domain and registers it in the system as its default domain */
	public static SystemDomain create(SecuritySystem system) throws Exception
	{
		set(system, "_max_licences", Integer.valueOf(LICENCES));
		SystemDomain domain = new SystemDomain(system);
		if (!domain.init(domainElement()))
			throw new IllegalStateException("domain init failed");
		system.getSystemDomains().put(domain.getName(), domain);
		set(system, "_default_domain", domain);
		return domain;
	}

	private static void set(SecuritySystem system, String name, Object value) throws Exception
	{
		Field field = SecuritySystem.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(system, value);
	}
}
