/*
 * Describes one dependency as a contract type plus two int codes, type and injection, and compares
 * and hashes instances by all three fields.
 */
package talnolor;

/**
 * A dependency on an interface, with its type (required, optional or set) and the kind of injection.
 */
public final class Dependency {
  /**
   * Type codes: 1 is required and 0 is optional, and toString reports any other value as set.
   */
  private static final int REQUIRED = 1;
  private static final int OPTIONAL = 0;

  private static final int DIRECT = 0;
  private static final int PROVIDER = 1;
  private static final int DEFERRED = 2;

  public final QualifiedType<?> contract;
  public final int type;
  public final int injection;

  public Dependency(int type, int injection, Class<?> dependencyContract) {
    // The argument order differs from the other constructor: type and injection come first here
    // and last there.
    this(QualifiedType.of(dependencyContract), type, injection);
  }

  public Dependency(QualifiedType<?> anInterface, int type, int injection) {
    this.contract = anInterface;
    this.type = type;
    this.injection = injection;
  }

  public static Dependency required(Class<?> intf) {
    return new Dependency(REQUIRED, DIRECT, intf);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Dependency) {
      Dependency that = (Dependency) o;
      return this.contract.equals(that.contract)
          && this.type == that.type
          && this.injection == that.injection;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running value by 1000003 and XORing in the field's
    // hash or code, in the same field order that equals uses.
    int h = 1;
    h *= 1000003;
    h ^= this.contract.hashCode();
    h *= 1000003;
    h ^= this.type;
    h *= 1000003;
    h ^= this.injection;
    return h;
  }

  @Override
  public String toString() {
    // An injection code outside 0 to 2 makes toString throw an AssertionError instead of returning
    // text.
    if (injection != DIRECT && injection != PROVIDER && injection != DEFERRED) {
      throw new AssertionError("Unsupported injection: " + injection);
    }
    return "Dependency{"
        + "anInterface=" + contract
        + ", type=" + (type == REQUIRED ? "required" : (type == OPTIONAL ? "optional" : "set")) + ", injection=" + (injection == DIRECT ? "direct" : (injection == PROVIDER ? "provider" : "deferred"))
        + "}";
  }
}
