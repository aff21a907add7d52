/*
 * Checks that the R classes loaded at test time carry the same ids as the generated R.java source
 * in the build tree. It reads that source as text and finds each nested resource class with a
 * regex. It then parses every int field's hex value and compares it with the same field read by
 * reflection. Each comparison is counted, so the test fails if the parse matched too little.
 */
package com.pt.autool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    /** Every resource aapt packaged has the id that the compiled R.java gives it (res/values/public.xml pins them). */
    @Test
    public void packagedResourcesKeepTheIdsOfTheCompiledR() throws Exception {
        // The build directory is taken as the parent of the java.library.path value, so the test
        // relies on that property naming a folder inside it.
        File buildDir = new File(System.getProperty("java.library.path")).getParentFile();
        String aaptR = new String(Files.readAllBytes(new File(buildDir, "generated-r/com/pt/autool/R.java").toPath()), "UTF-8");
        Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(aaptR);
        int checked = 0;
        while (type.find()) {
            // The styleable class holds int arrays whose braces would cut the body short for the
            // class pattern above, and its entries are not plain ids, so it is skipped.
            if (type.group(1).equals("styleable")) continue;
            Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                Class<?> c = Class.forName("com.pt.autool.R$" + type.group(1));
                // Parsing as long and then narrowing lets ids at or above 0x80000000 through,
                // which Integer.parseInt would reject; the cast keeps the same 32 bits.
                assertEquals(type.group(1) + "." + field.group(1), (int) Long.parseLong(field.group(2).substring(2), 16),
                        c.getField(field.group(1)).getInt(null));
                checked++;
            }
        }
        // The floor stops a regex that matches nothing from passing with zero checks.
        assertTrue(checked > 400);
    }
}
