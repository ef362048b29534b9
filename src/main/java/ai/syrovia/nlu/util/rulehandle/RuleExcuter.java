package ai.syrovia.nlu.util.rulehandle;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Base for condition and action methods that ResourceHandler calls by name: an Integer offset
 * first, then one String per rule arg.
 */
public abstract class RuleExcuter implements Cloneable{

  protected List<SimpleEntry<SemanticTerm, Resource>> resources;
  protected MorphTokenManager manager;

  public void init(List<SimpleEntry<SemanticTerm, Resource>> resources, MorphTokenManager manager) {
    this.resources = resources;
    this.manager = manager;
  }

  /**
   * Must return a separate instance, since init stores per-call state on it.
   */
  @Override
  public abstract RuleExcuter clone();

  /**
   * Offset is relative to the current one: 3 with "-1" gives 2; null adds 0. The result is not
   * bounds-checked.
   */
  protected static int createOffset(int curroffset, String offset) {
      int addidx = offset == null ? 0 : Integer.parseInt(offset);
      return curroffset + addidx;
  }

  /**
   * 들어온 리소스가 해당 이름의 클래스이거나 상속을 받은 클래스인지 체크 한다.
   */
  protected static boolean checkType(Resource res, String className) {
    try {
      Class<?> classe = Class.forName(className);
      return classe.isAssignableFrom(res.getClass());
    }
    catch (Exception ce) {
      ce.printStackTrace();
    }
    return false;
  }

  protected static boolean checkType(Resource res, Class<?> classe) {
    return classe.isAssignableFrom(res.getClass());
  }

  /**
   * Always climbs to Resource itself, since res is typed Resource.
   */
  protected static Class<?> getResourceClass(Resource res) {
    Class<?> classe = res.getClass();
    while(!classe.equals(Resource.class)) {
      classe = classe.getSuperclass();
    }
    return classe;
  }

  /**
   * 들어온 리소스가 해당 이름의 클래스이거나 상속을 받은 클래스인지 체크 한다.
   * 만약 맞으면 해당 클래스의 파라메터 변수네임(where) 의 값을 돌려준다.
   */
  protected static Object instanceofCheckerWithCast(String className, Resource res, String where) {
    try {
      Class<?> classe = Class.forName(className);
      if (classe.isAssignableFrom(res.getClass())) {
        // Fields of the named class and its superclasses are searched; null when the class is
        // unknown, the type does not match or no field is named where.
        for (Class<?> myclasse = classe; myclasse != null; myclasse = myclasse.getSuperclass()) {
          Field[] fields = myclasse.getDeclaredFields();
          for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(where)) {
              fields[i].setAccessible(true);
              return fields[i].get(res);
            }
          }
        }
      }
    } catch (Exception ce) {
      ce.printStackTrace();
    }
    return null;
  }
  
  /**
   * "a.B->name=x" gives a.B, name, x. Splits at the last '=', so the value cannot hold '='; a
   * missing "->" throws.
   */
  protected static ResourceValueInfo splitClassKeyValue(String where) {
    ResourceValueInfo vinfo = new ResourceValueInfo();
    int idx = where.lastIndexOf('=');
    if (idx == -1) {
      String[] sp = where.split("->");
      vinfo.setClassName(sp[0]);
      vinfo.setMemberName(sp[1]);
    }
    else {
      String[] sp = where.substring(0, idx).split("->");
      vinfo.setClassName(sp[0]);
      vinfo.setMemberName(sp[1]);
      vinfo.setMemberValue(where.substring(idx + 1));
    }
    return vinfo;
  }

}
