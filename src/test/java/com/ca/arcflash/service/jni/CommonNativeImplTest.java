/*
 * Checks that CommonNativeImpl hands credentials to the JNI delegate as destination, user,
 * password and domain. A dynamic proxy records each delegate call with its string arguments and
 * the fields of any JNetConnInfo, and answers zero for int or long results and null otherwise.
 */
package com.ca.arcflash.service.jni;

import static org.junit.Assert.assertEquals;

import com.ca.arcflash.service.jni.model.JNetConnInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Credentials passed in the services' order (destination, domain, user, password). */
public class CommonNativeImplTest {

	@Test
	public void userPasswordAndDomainReachTheDelegateInTheirOwnPlaces() throws Throwable {
		List<String> calls = new ArrayList<String>();
		ICommonWSJNIDelegate delegate = (ICommonWSJNIDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICommonWSJNIDelegate.class }, (proxy, method, args) -> {
					StringBuilder call = new StringBuilder(method.getName());
					for (Object arg : args) {
						if (arg instanceof String)
							call.append(' ').append(arg);
						if (arg instanceof JNetConnInfo) {
							JNetConnInfo info = (JNetConnInfo) arg;
							call.append(" dir=" + info.getSzDir() + " usr=" + info.getSzUsr() + " pwd=" + info.getSzPwd()
									+ " domain=" + info.getSzDomain());
						}
					}
					calls.add(call.toString());
					// Zero is returned boxed so primitive return types unbox without error.
					return method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == long.class ? (Object) 0L : null;
				});
		ICommonNative common = new CommonNativeImpl(delegate);
		common.GetProtectionInformation("X:\\dest", "dom", "usr", "pwd");
		common.getRestorePoints("X:\\dest", "dom", "usr", "pwd", null, null, true);
		common.getRestorePoints4ASBU("X:\\dest", "dom", "usr", "pwd", null, null, true);
		// The ASBU lookup sits between a connection opened and cut with the same credentials, and
		// gets no destination string itself.
		assertEquals(Arrays.asList("GetProtectionInformation X:\\dest usr pwd dom", "GetRecoveryPoint X:\\dest usr pwd dom",
				"AFCreateConnection dir=X:\\dest usr=usr pwd=pwd domain=dom", "ASBUGetRecoveryPoint usr pwd dom",
				"AFCutConnection dir=X:\\dest usr=usr pwd=pwd domain=dom"), calls);
	}
}
