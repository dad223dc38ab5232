/*
 * Two domain suffix constants whose toString gives the lowercase text passed in, not the constant
 * name.
 */
package device;

public enum DomainSuffix {

    CN("cn"),
    COM("com");

    private String value;

    DomainSuffix(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
