/*
 * Holds the parts of a "Class->member" or "Class->member=value" string as split by
 * RuleExcuter.splitClassKeyValue. memberValue stays null when the string has no '='.
 */
package ai.syrovia.nlu.util.rulehandle;

public class ResourceValueInfo {
  
  /* Member Class Name */
  private String className;
  /* Member Variable */
  private String memberName;
  /* Member Variable Value */
  private String memberValue;
  
  public ResourceValueInfo() {
  }
  
  public String getClassName() {
    return className;
  }
  
  public String getMemberName() {
    return memberName;
  }  
  
  public String getMemberValue() {
    return memberValue;
  }
  
  public void setClassName(String className) {
    this.className = className;
  }
  
  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }  
  
  public void setMemberValue(String memberValue) {
    this.memberValue = memberValue;
  }

}
