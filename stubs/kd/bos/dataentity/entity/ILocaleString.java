// Stand-in for the host platform (kd.bos): a text with a value per language.
package kd.bos.dataentity.entity;

public interface ILocaleString {
}
