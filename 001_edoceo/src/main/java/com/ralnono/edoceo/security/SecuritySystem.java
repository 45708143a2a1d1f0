/*
 * Holds the application's licence limit, its named domains and its registered modules. init must
 * run first: it loads and verifies the licence resource and then opens every domain listed in the
 * XML, choosing a default domain. If domain setup fails, every domain opened so far is closed.
 * Modules register through static methods that reach the application's single SecuritySystem
 * instance. User counts summed over all domains are compared with the licence limit to allow or
 * refuse users.
 */
package com.ralnono.edoceo.security;

import com.ralnono.edoceo.DomainAvaible;
import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SecuritySystem
{
    private int  _max_licences;
	/**
	 * Maps each domain name to its SystemDomain; names are unique because init fails on a
	 * duplicate.
	 */
	private Hashtable _domains = new Hashtable();
    private SystemDomain _default_domain = null;
    /**
     * Each slot is null until a module whose type has that bit registers; the has...Module methods
     * only test these slots for null.
     */
    private EdoceoModul _security_module;
    private EdoceoModul _admin_module;
    private EdoceoModul _tutor_module;
    private EdoceoModul _manager_module;
    private EdoceoModul _student_module;
    private EdoceoModul _pedagog_module;
    private EdoceoModul _support_module;
    private EdoceoModul _sap_module;
      
    /**
     * Hex text of an X.509-encoded DSA public key, used in init to verify the licence.
     */
    private static final String encodedPubKey = "308201B73082012C06072A8648CE3804013082011F028181008ACBCFD38DEF6078BDBA953B845114279B5CEE440BE255464B11578B933EFCEE5AA5B908A0602F465A058F756FE92A820E3A7123B3CD25046E44EA52A91A0E7E6E880FB167E5F6CC932A95BCBDFDE2714028588866794C6B97E4AC7FA32D98C2B1803B47371575F6BFF208C7DA65F9436FA6240F37246F378E835C56F8EBB9A30215008C5A4DDA49D1BA551A515837743F3213353EFD890281810083FA84996F5033A578BB6E45C985840BB0994337FC51BBDA890095FC9044568E8A0362F53BAF7E9155EF86988BB93F47FB303788E0ED603E84AA5F33277AB2DEAD48F366B189DADC139EAA4934A7E6FD972F4BD68D76E8D009CFCAB9129DA82DCFB35FA5E385D23500F4D4437E720D14CC8670FB93A2AD0B1A2A2112AE77FE740381840002818030B25B72A1C93AFFE8874E3D3D009137783BCF9B3C1F0C19402A04CA0833C05A37642205F186DCCFE53A81A3C8C684DE9D0D180C8B40316B104DA983C624620BBF043ADC1B81271D4C99F4A20F2FFD3BB7318C7E12FB6A225344A051D40EF655FD8FE0E00D0168AFA1D78C6359ACFF833E1A7AF1E1708DE55121B5D104297744";                    
    /**
     * Looked up on the classpath through this class's class loader, not on the file system.
     */
    private static final String licenceFileName = "com/ralnono/edoceo/licence.dat";
    
    public SecuritySystem() {
        _max_licences = 0;
        _security_module = null;
        _admin_module = null;
        _tutor_module = null;
        _manager_module = null;
        _student_module = null;
        _support_module = null;
        _sap_module = null;
    }
    
	public void init(Element root) throws AppException {
	    // Becomes true only after the domains and the default domain are set, so the finally block
	    // closes partly opened domains on any failure.
	    boolean ok = false;
	    InputStream istream = null;
	    try
	    {
	        istream = getClass().getClassLoader().getResourceAsStream(licenceFileName);
	        if (istream == null)
	            throw new AppException(18,"licence file: " + licenceFileName + " doesn't exist");
	        
	        // Licence failures other than AppException are reported as code 25. This phase runs
	        // before any domain is opened, so it needs no cleanup.
	        KeyFactory keyFactory = KeyFactory.getInstance("DSA","SUN");
	        byte[] encoded = StringUtils.fromHexString(encodedPubKey);
	        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
	        LicFile file = new LicFile(pubKey,istream);
	        _max_licences = file.getMaxLicences();
	    }
	    catch (AppException ex) {
	        throw ex;
	    }
	    catch (Throwable ex) {
	        throw new AppException(25,"Bad licence");
	    }
	    finally {
	        try {
	            if (istream != null)
	                istream.close();
	        }catch (Throwable ex) {}
	    }
		  try {
		      // Placeholder: it is replaced when the domain at index 0 is added, and any failed
		      // domain aborts init, so the fallback below always picks the first listed domain.
		      SystemDomain firstDomainInXML = new SystemDomain(this);
	
		      if (root != null) {
		          NodeList list = XmlUtil.selectNodeList(root,"domain");
		          for (int i = 0; i < list.getLength(); i++) {
		              Element node = (Element)list.item(i);
		              SystemDomain domain = new SystemDomain(this);
		              Edoceo.getApp().logInfo(1,"Opening new domain...",null);
		              if (domain.init(node)) {
		                  // A duplicate name closes the new domain and fails the whole init, so no
		                  // later domains are read.
		                  if (!_domains.containsKey(domain.getName()) && _domains.put(domain.getName(),domain) == null) {
		                      if (i == 0)
		                          firstDomainInXML = domain;
		                      
		                      Edoceo.getApp().logInfo(1,"Domain '" + domain.getName() + "' was added.",null);
			                  // Only the first domain whose "default" attribute parses as true
			                  // wins; a missing attribute counts as false.
			                  if (_default_domain == null && StringUtils.parseBool(XmlUtil.getAttributeValue(node,"default"),false)) {
			                      _default_domain = domain;
			                  }
		                  }
		                  else {
		                      domain.close();
		                      throw new AppException(24,"System init failed - domain duplicit name: '" + domain.getName() + "'.");
		                  }
		              }
		              else
		                  throw new AppException(24,"System init failed - domain invalid format.");
		          }
		      }
	
		      // With no domain marked default, the first one in the XML is used; with none at all,
		      // init fails with code 14.
		      if (_default_domain == null) {
		          if (_domains.isEmpty())
		              throw new AppException(14,"no domains configured");
		          else
		              _default_domain = firstDomainInXML;
		      }
	          ok = true;
	          Edoceo.getApp().logInfo(1,"System domain is: '" + _default_domain.getName() + "'.", null);          
	          Edoceo.getApp().logInfo(1,"Authorize users try '" + _default_domain.getName() + "' " + (Edoceo.getApp().getAuthTryDefaultDomain() ? "enabled" : "disabled") + ".", null);
	      }
	      catch (SAXException ex) {
	          throw new AppException(14,ex.toString());
	      }
		  finally {
		      if (!ok)
		          this.close();
		  }
               }    
    
    /**
     * One module can fill several slots: a type of 6 (ADMIN | TUTOR) sets both the admin and tutor
     * slots. Passing null clears those slots. Bits outside these eight, such as
     * COURSE_RESULT_MODULE, set nothing.
     */
    private void setModul(long type,EdoceoModul modul) {
		if ((type & EdoceoModul.SECURITY_MODULE) > 0)
		  _security_module = modul;
		
		if ((type & EdoceoModul.ADMIN_MODULE) > 0)
		  _admin_module = modul;
		
		if ((type & EdoceoModul.TUTOR_MODULE) > 0)
		  _tutor_module = modul;
		
		if ((type & EdoceoModul.MANAGER_MODULE) > 0)
		  _manager_module = modul;
		
		if ((type & EdoceoModul.STUDENT_MODULE) > 0)
		  _student_module = modul;
		
		if ((type & EdoceoModul.PEDAGOG_MODULE) > 0)
		  _pedagog_module = modul;
		
		if ((type & EdoceoModul.SUPPORT_MODULE) > 0)
		  _support_module = modul;
		
        if ((type & EdoceoModul.SAP_MODULE) > 0)
		  _sap_module = modul;

    }
    
    public static void registerModul(EdoceoModul modul) {
        // Needs the application's SecuritySystem to exist already.
        SecuritySystem system = Edoceo.getApp().getSystem();
        system.setModul(modul.getModuleType(),modul);
    }
    
    public static void unregisterModul(EdoceoModul modul) {
        SecuritySystem system = Edoceo.getApp().getSystem();
        // Clears every slot named by this module's type, even if another module registered there
        // later.
        system.setModul(modul.getModuleType(),null);
    }

    /**
     * Closes each domain but leaves it in the table.
     */
    public void close() {
        _default_domain = null;
        Enumeration en = _domains.elements();
        while (en.hasMoreElements()) {
            ((SystemDomain)en.nextElement()).close();
        }
    }
    
    public void checkLicence() throws AppException {
        // Fails only when users are strictly above the limit; with a limit of 10, 10 users pass.
        if (getTotalNumOfUsers() > getMaxLicences())
            throw new AppException(52,"SecyritySystem.checkLicence(): Number of users exceeded licence limit");
    }
	  
	public boolean hasSecurityModule() {
		if (_security_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasAdminModule() {
		if (_admin_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasTutorModule() {
		if (_tutor_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasManagerModule() {
		if (_manager_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasStudentModule() {
		if (_student_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasSupportModule() {
		if (_support_module != null)
		  return true;
		
		return false;
	}
	
	public boolean hasSapModule() {
		if (_sap_module != null)
		  return true;
		
		return false;
	}
	public boolean hasPedagogModule() {
		if (_pedagog_module != null)
		  return true;
		
		return false;
	}
    
    public int getMaxLicences() {
        return _max_licences;
    }
    
    public int getTotalNumOfUsers() {
        Enumeration en = _domains.elements();
        int total = 0;
        while (en.hasMoreElements()) {
            // The total is summed afresh on each call over every domain.
            total += ((SystemDomain)en.nextElement()).getNumOfUsers();
        }
        return total;
    }

    public boolean canInsertNewUser() {
        // Strictly below the limit: with a limit of 10 and 10 users, checkLicence passes but no
        // new user may be added.
        if (getTotalNumOfUsers() < getMaxLicences())
            return true;
        else
            return false;
    }
    
    protected SystemDomain getDomain(String domain_name) {
        return (SystemDomain)_domains.get(domain_name);
    }

    public DomainAvaible getDomainAvaible(String domain_name){
        // An unknown name gives a DomainAvaible made by the no-argument constructor, not null.
        SystemDomain dom = (SystemDomain)_domains.get(domain_name);
        if (dom != null){
            return new DomainAvaible(dom);
        }
        else{
            return new DomainAvaible();
        }
    }
            
    protected SystemDomain getDefaultDomain() {
        return _default_domain;
    }

    public String getDefaultDomainName(){
        // Gives an empty string when the application setting is off; otherwise it relies on init
        // having set the default domain.
        if ( (Edoceo.getApp().getAuthTryDefaultDomain()) ){
            return _default_domain.getName();
        }else{
            return "";
        }
    }
    
    protected Profile login(String user_name, String user_password, SystemDomain domain, int prefer_type) throws AppException {
        // Delegates to the given domain, which must not be null.
        Profile profile = domain.login(user_name,user_password,prefer_type);
        return profile;
    }
    
    public Hashtable getSystemDomains() {
        // Returns the live table itself, so changes made by callers affect this system.
        return _domains;
    }
     
    
}
