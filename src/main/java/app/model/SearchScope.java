/*
 * Three search scopes: everything, English, or Chinese.
 */
package app.model;

public enum SearchScope {
  kAll,
  kEnglish,
  kChinese
}
