/* Stand-in for the ads SDK's settings type (not served here); its callers use it as a type only. */
package config;

public class Settings {
}
