/*
 * Holds one configured domain: it reads a domain XML element, opens a database connection pool and
 * builds the set of data factories that logged-in profiles reach through its getters. The
 * constructor leaves every factory null, so init must succeed before the getters or login are
 * used; close unbinds the logged profiles, closes each factory and then the pool. Login looks the
 * user up through the user factory, checks the password, picks a profile class from the user's
 * roles and stores the profile in a table keyed by user name, which removeUserProfile, the refresh
 * methods and close later walk. A login switch with one exempt user ID and a user counter seeded
 * from the user factory are also kept here.
 */
package com.ralnono.edoceo.security;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.admin.AdminProfileImpl;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.application.EdoceoMailer;
import com.ralnono.edoceo.domain.AgentConfigFactory;
import com.ralnono.edoceo.domain.CMIFactory;
import com.ralnono.edoceo.domain.ConditionFactory;
import com.ralnono.edoceo.domain.CourseAssignFactory;
import com.ralnono.edoceo.domain.CourseFactory;
import com.ralnono.edoceo.domain.CourseGroupFactory;
import com.ralnono.edoceo.domain.CourseResultFactory;
import com.ralnono.edoceo.domain.CreditFactory;
import com.ralnono.edoceo.domain.FaqMsgFactory;
import com.ralnono.edoceo.domain.FeedbackFactory;
import com.ralnono.edoceo.domain.HierarchyChatMsgFactory;
import com.ralnono.edoceo.domain.InfoHtmlMsgFactory;
import com.ralnono.edoceo.domain.InfoMsgFactory;
import com.ralnono.edoceo.domain.NominationFactory;
import com.ralnono.edoceo.domain.QualificationAssignFactory;
import com.ralnono.edoceo.domain.QualificationFactory;
import com.ralnono.edoceo.domain.RoleFactory;
import com.ralnono.edoceo.domain.TermFactory;
import com.ralnono.edoceo.domain.TermRequestFactory;
import com.ralnono.edoceo.domain.TestFactory;
import com.ralnono.edoceo.domain.TimerPlanItemFactory;
import com.ralnono.edoceo.domain.UserFactory;
import com.ralnono.edoceo.domain.UserGroupFactory;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.domain.buffered.BufferedFaqMessageFactory;
import com.ralnono.edoceo.domain.buffered.BufferedInfoMessageFactory;
import com.ralnono.edoceo.domain.buffered.BufferedUserFactory;
import com.ralnono.edoceo.domain.buffered.HierarchyChatMsgFactoryImpl;
import com.ralnono.edoceo.domain.sql.SQLAgentConfigFactory;
import com.ralnono.edoceo.domain.sql.SQLCMIFactory;
import com.ralnono.edoceo.domain.sql.SQLChatMessageFactory;
import com.ralnono.edoceo.domain.sql.SQLConditionFactory;
import com.ralnono.edoceo.domain.sql.SQLCourseAssignFactory;
import com.ralnono.edoceo.domain.sql.SQLCourseFactory;
import com.ralnono.edoceo.domain.sql.SQLCourseGroupFactory;
import com.ralnono.edoceo.domain.sql.SQLCourseResultFactory;
import com.ralnono.edoceo.domain.sql.SQLCreditFactory;
import com.ralnono.edoceo.domain.sql.SQLFaqMessageFactory;
import com.ralnono.edoceo.domain.sql.SQLFeedbackFactory;
import com.ralnono.edoceo.domain.sql.SQLInfoHtmlMessageFactory;
import com.ralnono.edoceo.domain.sql.SQLInfoMessageFactory;
import com.ralnono.edoceo.domain.sql.SQLNominationFactory;
import com.ralnono.edoceo.domain.sql.SQLQualificationAssignFactory;
import com.ralnono.edoceo.domain.sql.SQLQualificationFactory;
import com.ralnono.edoceo.domain.sql.SQLRoleFactory;
import com.ralnono.edoceo.domain.sql.SQLTermFactory;
import com.ralnono.edoceo.domain.sql.SQLTermRequestFactory;
import com.ralnono.edoceo.domain.sql.SQLTestFactory;
import com.ralnono.edoceo.domain.sql.SQLTimerPlanItemFactory;
import com.ralnono.edoceo.domain.sql.SQLUserGroupFactory;
import com.ralnono.edoceo.lector.LectorProfileImpl;
import com.ralnono.edoceo.manager.ManagerProfileImpl;
import com.ralnono.edoceo.pedagog.PedagogProfileImpl;
import com.ralnono.edoceo.sql.ConnectionPool;
import com.ralnono.edoceo.user.ProfileDomain;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.ArrayUtil;
import com.ralnono.edoceo.utils.XmlUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SystemDomain
{
    /**
     * Value of the domain element's name attribute; equals and hashCode compare only this, so two
     * domains with the same name are treated as equal.
     */
    private String _domain_name;
    private String _core_map;
    private String _core_path;
    private String _temporary_map;
    private String _temporary_path;
    /**
     * Recipients are parsed once in init from a semicolon-separated attribute, while the matching
     * sender below is kept as raw text and parsed on every getter call.
     */
    private InternetAddress []_chat_message_mail_to;
    private String _chat_message_mail_from;
    private InternetAddress []_order_message_mail_to;
    private String _order_message_mail_from;
    /**
     * Together with the exempt ID below, decides what canLogin answers; starts true.
     */
    private boolean _can_connect_users;
    /**
     * User ID still allowed to log in while login is disabled; -1 whenever login is enabled, set
     * only by the constructor and enableLogIn.
     */
    private int _UID_login_always_enable;
    /**
     * Zero until init copies getUsersCount from the user factory; after that only the increment
     * and decrement methods change it.
     */
    private int _num_of_users;
    /**
     * Logged profiles keyed by user name; login refuses a name already present, and close unbinds
     * and clears every entry.
     */
    private Hashtable _logged_users;
    private Hashtable _system_faqs;
    /**
     * Name/value pairs from the params/param children of the domain element, read back through
     * getParam and enumParamNames.
     */
    private Properties _params;

    /**
     * Owner passed to the constructor; the licence questions below are delegated to it.
     */
    private SecuritySystem _system;
    /**
     * Created in init and handed to every factory through the shared parameter table, which is why
     * close shuts it after them.
     */
    private ConnectionPool _conn_pool;
    private UserFactory _user_factory;
    private UserGroupFactory _user_group_factory;
    private InfoMsgFactory _info_factory;
    private InfoHtmlMsgFactory _info_html_factory;
    private FaqMsgFactory _faq_factory;
    private CourseGroupFactory _course_group_factory;
    private HierarchyChatMsgFactory _chat_factory;
    private RoleFactory _role_factory;
    private ConditionFactory _condition_factory;
    private CourseAssignFactory _course_assign_factory;
    private TestFactory _test_factory;
    private CourseResultFactory _course_result_factory;
    private CourseFactory _course_factory;
    private FeedbackFactory _feedback_factory;
    private CreditFactory _credit_factory;
    private CMIFactory _cmi_factory;
    private TermFactory _term_factory;
    private NominationFactory _nomination_factory;
    private TermRequestFactory _term_request_factory;
    private TimerPlanItemFactory _timer_plan_item_factory;
    private AgentConfigFactory _agent_config_factory;
    private QualificationFactory _qualification_factory;
    private QualificationAssignFactory _qualification_assign_factory;

    /**
     * Only sets defaults; every factory and the pool stay null until init runs, so the factory
     * getters return null before then.
     */
    protected SystemDomain(SecuritySystem system)
    {
        _domain_name = "";
        _system = system;
        _num_of_users = 0;
        _can_connect_users = true;
        _UID_login_always_enable = -1;
        _logged_users = new Hashtable();
        _system_faqs = null;
        _core_map = "";
        _core_path = "";
        _temporary_map = "";
        _temporary_path = "";
        _chat_message_mail_to = null;
        _chat_message_mail_from = null;
        _user_factory = null;
        _user_group_factory = null;
        _info_factory = null;
        _info_html_factory = null;
        _faq_factory = null;
        _course_group_factory = null;
        _chat_factory = null;
        _role_factory = null;
        _condition_factory = null;
        _course_assign_factory = null;
        _test_factory = null;
        _course_result_factory = null;
        _course_factory = null;
        _feedback_factory = null;
        _credit_factory = null;
        _term_factory = null;
        _nomination_factory = null;
        _term_request_factory = null;
        _timer_plan_item_factory = null;
        _agent_config_factory = null;
        _qualification_factory = null;
        _qualification_assign_factory = null;
        _conn_pool = null;

        _params = new Properties();
    }
    public String getName()
    {
        return _domain_name;
    }
    /**
     * Equality is by domain name alone, matching hashCode; a domain not yet initialised has the
     * empty name.
     */
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof SystemDomain)) return false;
        SystemDomain that = (SystemDomain)obj;
        {
            if (getName().equals(that.getName())) return true;
        }
        return false;
    }
    public int hashCode()
    {
        return getName().hashCode();
    }
    /**
     * Reads the configuration in two guarded phases: attributes, database settings and params
     * first, then the pool and factories. Returns true or throws; it never returns false. DOM
     * getAttribute yields an empty string for a missing attribute, so the local defaults below
     * matter only when there is no database child, and maxconnections is parsed only when
     * non-empty.
     */
    protected boolean init(Element domain) throws AppException
    {
        String driver_name = ""; // driver name
        String connection_string = ""; // database connection string
        String user_name = ""; // user to database
        String password = ""; // password to database
        // Kept when the database element or its maxconnections attribute is absent;
        // maxconnections="10" gives 10, while "ten" raises NumberFormatException, which becomes
        // BAD_FILE_FORMAT.
        int max_conns = 1; // maximum number of connections that will open

        try
        {
            // reading domain attributes and mail addresses
            _domain_name = domain.getAttribute("name");
            _core_map = domain.getAttribute("coremap");
            _core_path = domain.getAttribute("corepath");
            _temporary_map = domain.getAttribute("temporarymap");
            _temporary_path = domain.getAttribute("temporarypath");

            String to = domain.getAttribute("chatmessageemailto");
            _chat_message_mail_from = domain.getAttribute("chatmessageemailfrom");
            // Splits on ';' and trims each piece, so "a@x; b@y" yields two entries; an empty or
            // missing attribute gives no tokens and an empty array goes to parseAddress.
            StringTokenizer tokenizer = new StringTokenizer(to, ";");
            Vector addresses = new Vector();
            while (tokenizer.hasMoreTokens())
            {
                addresses.addElement(tokenizer.nextToken().trim());
            }
            _chat_message_mail_to = EdoceoMailer.parseAddress((String [])ArrayUtil.toArray(addresses, new String[addresses.size()]));

            // Same parsing for the order-message recipients; the tokenizer and vector are replaced
            // rather than reused.
            to = domain.getAttribute("ordermessageemailto");
            _order_message_mail_from = domain.getAttribute("ordermessageemailfrom");
            tokenizer = new StringTokenizer(to, ";");
            addresses = new Vector();
            while (tokenizer.hasMoreTokens())
            {
                addresses.addElement(tokenizer.nextToken().trim());
            }
            _order_message_mail_to = EdoceoMailer.parseAddress((String [])ArrayUtil.toArray(addresses, new String[addresses.size()]));

            // reading information for building database connection
            Element db_params = (Element)XmlUtil.selectSingleNode(domain, "database");
            // Without a database child the pool is still built below, with empty driver,
            // connection, user and password and one connection.
            if (db_params != null)
            {
                driver_name = db_params.getAttribute("driver");
                connection_string = db_params.getAttribute("connection");
                user_name = db_params.getAttribute("user");
                password = db_params.getAttribute("password");

                String value = db_params.getAttribute("maxconnections");
                if ((value != null) && (value.length() > 0))
                {
                    max_conns = Integer.parseInt(value);
                }
            }

            // reading system params
            NodeList params = XmlUtil.selectNodeList(domain, "params/param");
            for (int i = 0; i < params.getLength(); i++)
            {
                Element param = (Element)params.item(i);
                String name = param.getAttribute("name");
                String value = param.getAttribute("value");

                // Entries with an empty name are skipped; an empty value is still stored. A
                // repeated name keeps the last value read, since Properties.put replaces.
                if ((name != null) && (value != null) && (name.length() > 0))
                {
                    _params.put(name, value);
                }
            }
        }
        catch (SAXException ex)
        {
            throw new AppException(AppException.BAD_FILE_FORMAT, ex.toString());
        }
        catch (NumberFormatException ex)
        {
            throw new AppException(AppException.BAD_FILE_FORMAT, ex.toString());
        }

        // Built outside both try blocks, after all parsing; it has to exist before the factories
        // because they receive it through the table below.
        _conn_pool = new ConnectionPool (driver_name, connection_string, user_name, password, max_conns);

        // creating and initializing the domain factories
        try
        {
            // One table is shared by every factory's init: it carries the pool and this domain
            // under fixed keys, plus the UserFactory element's param children, which stay in it
            // for all later factories and would replace a fixed key of the same name.
            Hashtable params = new Hashtable();
            params.put("edoceo.system.connection", _conn_pool);
            params.put("edoceo.system.domain", this);

            Element node;

            node = (Element)XmlUtil.selectSingleNode(domain, "UserFactory");
            // The AppException thrown here is itself caught by the Throwable handler below and
            // rethrown with BAD_CONFIG and its text.
            if (node == null) throw new AppException(AppException.BAD_CONFIG, "no user factory element");
            {
                NodeList factory_params = XmlUtil.selectNodeList(node, "param");
                for (int i = 0; i < factory_params.getLength(); i++)
                {
                    Element parameter = (Element)factory_params.item(i);
                    String name = parameter.getAttribute("name");
                    String value = parameter.getAttribute("value");
                    params.put(name, value);
                }
                String factory_name = node.getAttribute("class");
                // The class attribute names the concrete factory, loaded reflectively through its
                // no-argument constructor; a missing class or one not implementing UserFactory
                // ends in BAD_CONFIG. The loaded factory is wrapped in BufferedUserFactory and
                // only the wrapper's init is called.
                UserFactory factory = (UserFactory)Class.forName(factory_name).newInstance();
                _user_factory = new BufferedUserFactory(factory);
                _user_factory.init(params);
            }
        
            // The remaining factories are fixed SQL implementations; info, FAQ and chat messages
            // get wrapping decorators around them. If one init throws, factories assigned before
            // it stay set, and close's null checks let it run after such a partial init.
            _user_group_factory = new SQLUserGroupFactory();
            _user_group_factory.init(params);

            _course_group_factory = new SQLCourseGroupFactory();
            _course_group_factory.init(params);

            _info_factory = new BufferedInfoMessageFactory(new SQLInfoMessageFactory());
            _info_factory.init(params);

            _info_html_factory = new SQLInfoHtmlMessageFactory();
            _info_html_factory.init(params);

            _faq_factory = new BufferedFaqMessageFactory(new SQLFaqMessageFactory());
            _faq_factory.init(params);

            SQLChatMessageFactory chat_factory = new SQLChatMessageFactory();
            _chat_factory = new HierarchyChatMsgFactoryImpl(chat_factory);
            _chat_factory.init(params);

            _role_factory = new SQLRoleFactory();
            _role_factory.init(params);

            _condition_factory = new SQLConditionFactory();
            _condition_factory.init(params);

            _course_assign_factory = new SQLCourseAssignFactory();
            _course_assign_factory.init(params);

            _test_factory = new SQLTestFactory();
            _test_factory.init(params);

            _course_result_factory = new SQLCourseResultFactory();
            _course_result_factory.init(params);

            _course_factory = new SQLCourseFactory();
            _course_factory.init(params);

            _feedback_factory = new SQLFeedbackFactory();
            _feedback_factory.init(params);

            _credit_factory = new SQLCreditFactory();
            _credit_factory.init(params);

            _term_factory = new SQLTermFactory();
            _term_factory.init(params);

            _nomination_factory = new SQLNominationFactory();
            _nomination_factory.init(params);

            _term_request_factory = new SQLTermRequestFactory();
            _term_request_factory.init(params);

            _timer_plan_item_factory = new SQLTimerPlanItemFactory();
            _timer_plan_item_factory.init(params);

            _agent_config_factory = new SQLAgentConfigFactory();
            _agent_config_factory.init(params);

            _qualification_factory = new SQLQualificationFactory();
            _qualification_factory.init(params);

            _qualification_assign_factory = new SQLQualificationAssignFactory();
            _qualification_assign_factory.init(params);

            _cmi_factory = new SQLCMIFactory();
            _cmi_factory.init(params);
        }
        catch(SAXException ex)
        {
            throw new AppException(AppException.BAD_FILE_FORMAT, ex.toString());
        }
        catch (Throwable ex)
        {
            throw new AppException(AppException.BAD_CONFIG, ex.toString());
        }

        // Logged at level 3 only once every factory has initialised; it names the connection
        // string and driver.
        Edoceo.getApp().logInfo(3, new StringBuffer("Domain '").append(getName()).append("' is connecting to database ").append(connection_string).append(" by driver ").append(driver_name).append(" ...").toString(), null);

        // Seeds the user counter from the initialised user factory; init has already thrown if
        // that factory could not be built.
        _num_of_users = _user_factory.getUsersCount();

        return true;
    }
    /**
     * Unbinds each logged profile by calling valueUnbound with null, empties the table, then
     * closes every factory that was created. Each null check lets close run after a failed or
     * partial init.
     */
    protected void close() 
    {
        Edoceo.getApp().logInfo(5, new StringBuffer("Profile removed from logged users: ").append("ALL PROFILES").toString());
        Enumeration enumeration = _logged_users.elements();
        while (enumeration.hasMoreElements())
        {
            ProfileImpl profile = (ProfileImpl)enumeration.nextElement();
            profile.valueUnbound(null);
        }
        _logged_users.clear();
        if (_user_factory!=null)
        {
            _user_factory.close();
        }
        if (_user_group_factory != null)
        {
            _user_group_factory.close();
        }
        if (_course_group_factory != null)
        {
            _course_group_factory.close();
        }
        if (_info_factory != null)
        {
            _info_factory.close();
        }
        if (_info_html_factory != null)
        {
            _info_html_factory.close();
        }
        if (_faq_factory != null)
        {
            _faq_factory.close();
        }
        if (_chat_factory != null)
        {
            _chat_factory.close();
        }
        if (_role_factory != null)
        {
            _role_factory.close();
        }
        if (_condition_factory != null)
        {
            _condition_factory.close();
        }
        if (_course_assign_factory != null)
        {
            _course_assign_factory.close();
        }
        if (_test_factory != null)
        {
            _test_factory.close();
        }
        if (_course_result_factory != null)
        {
            _course_result_factory.close();
        }
        if (_course_factory != null)
        {
            _course_factory.close();
        }
        if (_feedback_factory != null)
        {
            _feedback_factory.close();
        }
        if (_credit_factory != null)
        {
            _credit_factory.close();
        }
        if (_term_factory != null)
        {
            _term_factory.close();
        }
        if (_nomination_factory != null)
        {
            _nomination_factory.close();
        }
        if (_cmi_factory != null)
        {
            _cmi_factory.close();
        }
        if (_term_request_factory != null)
        {
            _term_request_factory.close();
        }
        if (_timer_plan_item_factory != null)
        {
            _timer_plan_item_factory.close();
        }
        if (_agent_config_factory != null)
        {
            _agent_config_factory.close();
        }
        if (_qualification_factory != null)
        {
            _qualification_factory.close();
        }
        if (_qualification_assign_factory != null)
        {
            _qualification_assign_factory.close();
        }
        // Closed last because every factory received this pool in init.
        if (_conn_pool != null)
        {
            _conn_pool.close();
        }
    }

    public UserFactory getUserFactory()
    {
        return _user_factory;
    }
    public UserGroupFactory getUserGroupFactory()
    {
        return _user_group_factory;
    }
    public InfoMsgFactory getInfoMessageFactory()
    {
        return _info_factory;
    }
    public InfoHtmlMsgFactory getInfoHtmlMessageFactory()
    {
        return _info_html_factory;
    }
    public FaqMsgFactory getFaqMessageFactory()
    {
        return _faq_factory;
    }
    public CourseGroupFactory getCourseGroupFactory()
    {
        return _course_group_factory;
    }
    public HierarchyChatMsgFactory getChatMessageFactory()
    {
        return _chat_factory;
    }
    public RoleFactory getRoleFactory()
    {
        return _role_factory;
    }
    public ConditionFactory getConditionFactory()
    {
        return _condition_factory;
    }
    public CourseAssignFactory getCourseAssignFactory()
    {
        return _course_assign_factory;
    }
    public TestFactory getTestFactory()
    {
        return _test_factory;
    }
    public CourseResultFactory getCourseResultFactory()
    {
        return _course_result_factory;
    }
    public CourseFactory getCourseFactory()
    {
        return _course_factory;
    }
    public FeedbackFactory getFeedbackFactory()
    {
        return _feedback_factory;
    }
    public CreditFactory getCreditFactory()
    {
        return _credit_factory;
    }
    public TermFactory getTermFactory()
    {
        return _term_factory;
    }
    public NominationFactory getNominationFactory()
    {
        return _nomination_factory;
    }
    public TermRequestFactory getTermRequestFactory()
    {
        return _term_request_factory;
    }
    public TimerPlanItemFactory getTimerPlanItemFactory()
    {
        return _timer_plan_item_factory;
    }
    public AgentConfigFactory getAgentConfigFactory()
    {
        return _agent_config_factory;
    }
    public QualificationFactory getQualificationFactory()
    {
        return _qualification_factory;
    }
    public QualificationAssignFactory getQualificationAssignFactory()
    {
        return _qualification_assign_factory;
    }
    public CMIFactory getCMIFactory()
    {
        return _cmi_factory;
    }
    /**
     * Returns the live table itself, so callers see and can change the logged-in set directly.
     */
    protected Hashtable loggedUsers()
    {
        return _logged_users;
    }
    /**
     * Returns null for a name not read in init; the two-argument form returns def_val instead.
     */
    public String getParam(String name)
    {
        return _params.getProperty(name);
    }
    public String getParam(String name, String def_val)
    {
        return _params.getProperty(name, def_val);
    }
    public Enumeration enumParamNames()
    {
        return _params.propertyNames();
    }

    public String getCoreMap()
    {
        return _core_map;
    }
    public String getCorePath()
    {
        return _core_path;
    }
    public String getTempMap()
    {
        return _temporary_map;
    }
    public String getTempPath()
    {
        return _temporary_path;
    }
    public InternetAddress[] getChatMessageEmailTo()
    {
        return _chat_message_mail_to;
    }
    /**
     * Parsed on each call from the stored sender text, unlike the recipients, which were parsed
     * once in init.
     */
    public InternetAddress getChatMessageEmailFrom()
    {
        return EdoceoMailer.parseAddress(_chat_message_mail_from);
    }
    public InternetAddress[] getOrderMessageEmailTo()
    {
        return _order_message_mail_to;
    }
    public InternetAddress getOrderMessageEmailFrom()
    {
        return EdoceoMailer.parseAddress(_order_message_mail_from);
    }
    public User[] getLoggedUsers()
    {
        return (User [])ArrayUtil.toArray(_logged_users, new User[0]);
    }
    /**
     * Checks by user name, the same key that login and addUserProfile use.
     */
    public boolean isUserLogged(String username)
    {
        return _logged_users.containsKey(username);
    }
    /**
     * Licence limits are answered by the owning SecuritySystem, not by this domain.
     */
    public int getMaxLicences()
    {
        return _system.getMaxLicences();
    }
    public boolean canInsertNewUser()
    {
        return _system.canInsertNewUser();
    }
    public int getNumOfUsers()
    {
        return _num_of_users;
    }
    /**
     * These adjust the counter seeded in init; nothing here re-reads the user factory, so callers
     * must call them as users are added or removed.
     */
    public void incrementNumOfUsers()
    {
        _num_of_users++;
    }
    public void decrementNumOfUsers()
    {
        _num_of_users--;
    }
    /**
     * Never returns false: with login disabled, any user other than the exempt ID gets a
     * LOGIN_DISABLED exception whose message includes that ID. After enableLogIn(false, 7),
     * canLogin(7) is true and canLogin(8) throws.
     */
    public boolean canLogin(int user_id) throws AppException
    {
        if (isLoginEnabled())
        {
            return true;
        }
        else
        {
            if (user_id == _UID_login_always_enable)
            {
                return true;
            }
            else
            {
                throw new AppException(AppException.LOGIN_DISABLED, new StringBuffer("Connection to domain is disabled. ").append(_UID_login_always_enable).append(" - is ID enabled user.").toString());
            }
        }
    }
    public boolean isLoginEnabled()
    {
        return _can_connect_users;
    }
    public int getUIDLoginAlwaysEnabled()
    {
        return _UID_login_always_enable;
    }
    /**
     * Enabling resets the exemption to -1 and ignores id_user; disabling records id_user as the
     * only ID that canLogin still accepts.
     */
    public void enableLogIn(boolean enable, int id_user)
    {
        _can_connect_users = enable;
        if (enable)
        {
            Edoceo.getApp().logInfo(3, "Login of users was enabled.");
            _UID_login_always_enable = -1;
        }
        else
        {
            Edoceo.getApp().logInfo(3, new StringBuffer("Login of users was disbled. Only user with ID ").append(id_user).append(" can log in.").toString());
            _UID_login_always_enable = id_user;
        }
    }
    /**
     * Returns null when no profile is logged under that name.
     */
    public Profile getUserProfile(String user_name)
    {
        return (Profile)_logged_users.get(user_name);
    }
    /**
     * Keyed by the profile's user name, so a second profile under the same name would replace the
     * first; login checks for an existing entry before calling this. Marks the profile as added.
     */
    public synchronized void addUserProfile(ProfileImpl profile)
    {
        Edoceo.getApp().logInfo(5, new StringBuffer("Profile added to logged users: ").append(profile.getUserName()).toString());
        _logged_users.put(profile.getUserName(), profile);
        profile.setAdded(true);
    }
    /**
     * An unknown name only logs; a found profile is taken out of the table, then marked not added
     * and disabled.
     */
    public synchronized void removeUserProfile(String user_name)
    {
        Edoceo.getApp().logInfo(5, new StringBuffer("Profile removed from logged users: ").append(user_name).toString());
        ProfileImpl profile = (ProfileImpl)_logged_users.remove(user_name);
        if (profile != null)
        {
            profile.setAdded(false);
            profile.disable();
        }
    }
    // prefer_type: 0 autodetect, 1 student, 2 tutor, 4 admin, 8 manager, 16 pedagog
    private ProfileImpl createProfile(UserObject user, int prefer_type) throws AppException
    {
        // Autodetect (0) tries roles in the order admin, pedagog, manager, tutor, student and
        // takes the first match; any other listed value builds only the named profile, and only if
        // the user has that role. An unlisted value such as 3, or a role the user lacks, leaves
        // profile null and ends in BAD_TYPE.
        ProfileImpl profile = null;

        switch(prefer_type)
        {
        case 0:
            {
                if (user.isAdmin())
                {
                    profile = new AdminProfileImpl(user);
                }
                else
                if (user.isPedagog())
                {
                    profile = new PedagogProfileImpl(user);
                }
                else
                if (user.isManager())
                {
                    profile = new ManagerProfileImpl(user);
                }
                else
                if (user.isTutor())
                {
                    profile = new LectorProfileImpl(user);
                }
                else
                if (user.isStudent())
                {
                    profile = new StudentProfileImpl(user);
                }
            }
            break;
        case 1:
            {
                if (user.isStudent())
                {
                    profile = new StudentProfileImpl(user);
                }
            }
            break;
        case 2:
            {
                if (user.isTutor())
                {
                    profile = new LectorProfileImpl(user);
                }
            }
            break;
        case 4:
            {
                if (user.isAdmin())
                {
                    profile = new AdminProfileImpl(user);
                }
            }
            break;
        case 8:
            {
                if (user.isManager())
                {
                    profile = new ManagerProfileImpl(user);
                }
            }
            break;
        case 16:
            {
                if (user.isPedagog())
                {
                    profile = new PedagogProfileImpl(user);
                }
            }
            break;
        }
        if (profile == null)
        {
            throw new AppException(AppException.BAD_TYPE, "bad user type");
        }

        return profile;
    }
    /**
     * Synchronized like addUserProfile and removeUserProfile on this domain, so the already-logged
     * check and the later add happen under one lock and two concurrent logins of one name cannot
     * both pass. Checks run in order: null arguments, unknown name, wrong password, already logged
     * in, ambiguous role, profile creation and init; each failure throws its own AppException code
     * and nothing is stored.
     */
    protected synchronized Profile login(String user_name, String user_password, int prefer_type) throws AppException
    {
        if ((user_name != null) && (user_password != null))
        {
            UserObject user_object = getUserFactory().getUser(user_name);

            if (user_object == null)
            {
                throw new AppException(AppException.BAD_USERNAME, "bad user name");
            }
            if (!passwordMatches(user_password, user_object.getPassword()))
            {
                throw new AppException(AppException.BAD_PASSWORD, "bad user password");
            }
            // A name already in the logged table is refused, so a user holds at most one profile
            // in this domain at a time.
            if (getUserProfile(user_name) != null)
            {
                throw new AppException(5, "user exist");
            }
            // with autodetection a user having more than one role must choose one
            if (prefer_type == 0)
            {
                // Letters are appended in the order A, T, M, S, P; a user who is admin and student
                // gets "AS" as the message of SPECIFY_PROFILE_TYPE and can retry with 4 or 1. With
                // one letter or none, createProfile decides, and none ends in BAD_TYPE.
                StringBuffer buffer = new StringBuffer();
                if (user_object.isAdmin() ) buffer.append('A');
                if (user_object.isTutor() ) buffer.append('T');
                if (user_object.isManager() ) buffer.append('M');
                if (user_object.isStudent() ) buffer.append('S');
                if (user_object.isPedagog()) buffer.append('P');
                if (buffer.length() > 1) throw new AppException(AppException.SPECIFY_PROFILE_TYPE, buffer.toString());
            }
            ProfileImpl profile = createProfile(user_object, prefer_type);
            // Each profile gets a fresh ProfileDomain wrapping this domain; a false init throws
            // INIT_FAILED before the profile is added.
            ProfileDomain domain = new ProfileDomain(this);
            if (!profile.init(domain))
            {
                throw new AppException(AppException.INIT_FAILED, "profile init failed");
            }
            addUserProfile(profile);
            return profile;
        }
        throw new AppException(AppException.BAD_PARAMS, "params are null");
    }
    /**
     * Compares without stopping at the first mismatch: diff starts as the XOR of both lengths,
     * then every character of given is XORed with the stored character, or with 0 past its end,
     * and any set bit makes the result false. For given "abc" and stored "ab", the lengths give
     * 3^2=1, so the answer is false whatever the characters. A null stored password returns false;
     * given must be non-null, which login ensures.
     */
    private static boolean passwordMatches(String given, String stored)
    {
        if (stored == null) return false;
        int diff = given.length() ^ stored.length();
        for (int i = 0; i < given.length(); i++)
        {
            char s = (i < stored.length()) ? stored.charAt(i) : 0;
            diff |= given.charAt(i) ^ s;
        }
        return diff == 0;
    }
    /**
     * The refresh methods below loop over this array rather than enumerating the table itself.
     */
    private ProfileImpl[] getLoggedUsersProfiles()
    {
        return(ProfileImpl[])ArrayUtil.toArray(_logged_users, new ProfileImpl[0]);
    }
    /**
     * Every logged profile, whatever its type, is asked to refresh its buffered user cache.
     */
    public void refreshBufferedUserFactoryCaches()
    {
        ProfileImpl []allprofiles = getLoggedUsersProfiles();
        for (int i = 0; i < allprofiles.length; i++)
        {
            allprofiles[i].refreshBufferedUserFactoryCache();
        }
    }
    /**
     * Only profiles reporting isAdmin are refreshed; the cast requires each of them to be an
     * AdminProfileImpl.
     */
    public void refreshCourseGroupsCacheInProfiles()
    {
        ProfileImpl []allprofiles = getLoggedUsersProfiles();
        for (int i = 0; i < allprofiles.length; i++)
        {
            if (allprofiles[i].isAdmin())
            {
                 ((AdminProfileImpl)allprofiles[i]).refreshCourseGroups();
            }
        }
    }
    /**
     * Same admin-only walk as above, refreshing the user-group cache.
     */
    public void refreshUserGroupsCacheInProfiles()
    {
        ProfileImpl []allprofiles = getLoggedUsersProfiles();
        for (int i = 0; i < allprofiles.length; i++)
        {
            if (allprofiles[i].isAdmin())
            {
                 ((AdminProfileImpl)allprofiles[i]).refreshUserGroups();
            }
        }
    }
    /**
     * Same admin-only walk again, refreshing the role cache.
     */
    public void refreshRolesCacheInProfiles()
    {
        ProfileImpl []allprofiles = getLoggedUsersProfiles();
        for (int i = 0; i < allprofiles.length; i++)
        {
            if (allprofiles[i].isAdmin())
            {
                 ((AdminProfileImpl)allprofiles[i]).refreshRoles();
            }
        }
    }
}
