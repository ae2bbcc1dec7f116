/*
 * Records GL drawing for tests. A dynamic GL10 proxy logs each texture bind and translation into
 * the caller's list, in call order.
 */
package com.melverio.defender2cn;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// A GL10 that records the bound textures and the translations; texture names are 1, 2, ...
public class GlRecorder {

	public static GL10 gl(List<String> calls) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						// Fills the first n slots of the names array; the offset argument is
						// ignored.
						for (int i = 0; i < (Integer) args[0]; i++)
							((int[]) args[1])[i] = i + 1;
					} else if (method.getName().equals("glBindTexture")) {
						calls.add("texture " + args[1]);
					} else if (method.getName().equals("glTranslatef")) {
						calls.add("translate " + Arrays.toString(args));
					}
					// Null suits the void GL10 methods; any method returning a primitive would
					// throw NullPointerException here.
					return null;
				});
	}
}
