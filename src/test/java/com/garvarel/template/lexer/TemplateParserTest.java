package com.garvarel.template.lexer;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TemplateParserTest {
   private static final String SQL = "create table contact (id bigint auto_increment primary key, name varchar not null);\n"
         + "insert into contact (name) values ('Jane Roe');\n";

   // The parser is static and parses once per class load, so each call gets a fresh class loader.
   private static Object call(String method) throws Exception {
      URL classes = TemplateParser.class.getProtectionDomain().getCodeSource().getLocation();
      try (URLClassLoader loader = new URLClassLoader(new URL[]{classes}, null)) {
         return loader.loadClass(TemplateParser.class.getName()).getMethod(method, String.class).invoke(null, SQL);
      }
   }

   @Test
   public void parsesAndGeneratesSql() throws Exception {
      Map table = (Map) ((Map) call("parse")).get("contact");
      assertEquals("CREATE TABLE contact(id bigint auto_increment primary key , name varchar not null );", table.get("create"));
      assertEquals("[INSERT INTO contact ( name ) values ( 'Jane Roe') ;]", table.get("insert").toString());
      assertEquals(2, ((List) table.get("field")).size());
      String n = System.lineSeparator();
      assertEquals("CREATE TABLE contact(id bigint auto_increment primary key , name varchar not null );" + n
            + "INSERT INTO contact ( name ) values ( 'Jane Roe') ;" + n
            + "-- id" + n + "-- ALTER TABLE contact ADD COLUMN id bigint auto_increment primary key " + n
            + "-- name" + n + "-- ALTER TABLE contact ADD COLUMN name varchar not null " + n, call("generateSql"));
   }
}
