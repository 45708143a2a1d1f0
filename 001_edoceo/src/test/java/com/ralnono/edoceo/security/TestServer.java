package com.ralnono.edoceo.security;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

import com.ralnono.edoceo.agents.EdoceoTimer;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.servlet.EdoceoServlet;

/**
 * Test support: the real web application (its web.xml, JSPs and edoceo.xml) in an embedded Jetty
 * on a loopback port. Its start fails at the licence check as the code does; then the domain of
 * edoceo.xml is initialised on the test database and registered with the security system as the
 * code after the check would, and the servlets are initialised again. main() keeps serving, so
 * that each job can be tried with a browser or curl.
 */
public class TestServer
{
	private static TestServer _instance;

	/** the HTTP status of the login page and the servlets' state while no licence had let them start */
	public final int unlicensedStatus;
	public final boolean unlicensedSystem;
	public final String base;
	public final SystemDomain domain;

	private TestServer(int port) throws Exception
	{
		// parameters reach the application undecoded (ISO-8859-1, the servlet default it expects)
		System.setProperty("org.eclipse.jetty.util.UrlEncoding.charset", "ISO-8859-1");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		WebAppContext context = new WebAppContext("src/main/webapp", "/edoceo");
		context.setParentLoaderPriority(true);
		context.setAttribute("org.eclipse.jetty.containerInitializers",
			Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort() + "/edoceo";

		unlicensedSystem = Edoceo.getApp().getSystem() != null;
		unlicensedStatus = ((HttpURLConnection) new URL(base + "/security/open").openConnection()).getResponseCode();

		SecuritySystem system = new SecuritySystem();
		domain = TestDomain.create(system);
		context.getServletContext().setAttribute(Edoceo.SYSTEM_OBJECT, system);
		Field init = EdoceoServlet.class.getDeclaredField("_initApp");
		init.setAccessible(true);
		init.set(null, Boolean.TRUE);
		context.getServletContext().setAttribute("Edoceo", Edoceo.getApp());
		EdoceoTimer.getInstance();
		ServletHolder[] holders = context.getServletHandler().getServlets();
		for (int i = 0; i < holders.length; i++)
		{
			if (holders[i].getClassName().startsWith("com.ralnono."))
			{
				holders[i].stop();
				holders[i].start();
				holders[i].initialize();
			}
		}
		context.setAvailable(true);
	}

	/** the one server of the test run, started on a free port */
	public static synchronized TestServer get() throws Exception
	{
		if (_instance == null)
			_instance = new TestServer(0);
		return _instance;
	}

	public static void main(String[] args) throws Exception
	{
		TestServer server = new TestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("serving " + server.base + "/security/open");
		Thread.currentThread().join();
	}
}
