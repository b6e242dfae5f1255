/*
 * Declares an empty abstract type in the api package; it has no members.
 */
package cn.jalranix.sdk.api;

public abstract class ApiBase {

}
