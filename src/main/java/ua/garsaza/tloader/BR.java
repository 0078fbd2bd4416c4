/*
 * Integer ids for the data-binding property names, numbered 0 to 9; the name lookup in
 * DataBinderMapperImpl mirrors these numbers.
 */
package ua.garsaza.tloader;

public class BR {
  public static final int _all = 0;

  public static final int checkBoxItem = 1;

  public static final int date = 2;

  public static final int description = 3;

  public static final int id = 4;

  public static final int listItem = 5;

  public static final int other = 6;

  public static final int rowListItem = 7;

  public static final int subtitle = 8;

  public static final int title = 9;
}
