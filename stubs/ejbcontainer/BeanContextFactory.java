/*
 * Stand-in for the JNDI naming of an EJB 3 container (the InitialContextFactory an application
 * names for EJB3ToolAgent), a host that can't be had here. Its context serves a stateless session
 * bean for a JNDI name that is the bean's class name: each lookup gives a new instance.
 */
package ejbcontainer;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class BeanContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				try {
					return Class.forName(name, true, Thread.currentThread().getContextClassLoader())
							.getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					NamingException ne = new NameNotFoundException(name);
					ne.setRootCause(e);
					throw ne;
				}
			}
		};
	}
}
