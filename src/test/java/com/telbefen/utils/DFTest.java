/*
 * Checks that DF.getDf2 rounds 2.349 to 2.35 when the default locale writes decimals with a comma.
 */
package com.telbefen.utils;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.Test;

public class DFTest {
	/** DF makes its formats when it is loaded, so it is loaded afresh under German, which writes 2,35. */
	@Test
	public void roundsUnderALocaleWithADecimalComma() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			URL classes = DF.class.getProtectionDomain().getCodeSource().getLocation();
			// A class loader with no parent loads DF again from its own code location, so its
			// static formats are built under the German default set above; the finally block
			// restores the old locale.
			Class<?> df = new URLClassLoader(new URL[] { classes }, null).loadClass(DF.class.getName());
			assertEquals(2.35, (Double) df.getMethod("getDf2", double.class).invoke(null, 2.349), 0);
		} finally {
			Locale.setDefault(before);
		}
	}
}
