/*
 * Checks that TemplateParser.parse returns a Throwable for truncated input rather than throwing,
 * and otherwise returns a map keyed by table name with each table's create text, insert list and
 * fields. It also checks that generateSql prints those statements followed by one commented ALTER
 * TABLE line per field.
 */
package com.garvarel.template.lexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TemplateParserTest {
   /**
    * One table with two columns and one insert, so "field" has two entries.
    */
   private static final String SQL = "create table contact (id bigint auto_increment primary key, name varchar not null);\n"
         + "insert into contact (name) values ('Jane Roe');\n";

   // The static parser is started over for each call in the same class loader, also after a
   // failed parse.
   @Test
   public void parsesAndGeneratesSql() throws Exception {
      assertTrue(TemplateParser.parse("create table broken (id") instanceof Throwable);
      Map table = (Map) ((Map) TemplateParser.parse(SQL)).get("contact");
      assertEquals("CREATE TABLE contact(id bigint auto_increment primary key , name varchar not null );", table.get("create"));
      assertEquals("[INSERT INTO contact ( name ) values ( 'Jane Roe') ;]", table.get("insert").toString());
      assertEquals(2, ((List) table.get("field")).size());
      String n = System.lineSeparator();
      // Each expected line ends with the platform separator, so the check holds on any operating
      // system.
      assertEquals("CREATE TABLE contact(id bigint auto_increment primary key , name varchar not null );" + n
            + "INSERT INTO contact ( name ) values ( 'Jane Roe') ;" + n
            + "-- id" + n + "-- ALTER TABLE contact ADD COLUMN id bigint auto_increment primary key " + n
            + "-- name" + n + "-- ALTER TABLE contact ADD COLUMN name varchar not null " + n, TemplateParser.generateSql(SQL));
      // Only item is expected, so a contact table left from an earlier call would fail this.
      assertEquals("[item]", ((Map) TemplateParser.parse("create table item (id bigint);")).keySet().toString());
   }
}
