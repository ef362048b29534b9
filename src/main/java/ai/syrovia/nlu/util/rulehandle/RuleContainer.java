/*
 * A lazily created singleton holding the rule list read from an XML file with GsonXml. getRules
 * returns null until loadRule has run. Each loadRule call replaces the whole list.
 */
package ai.syrovia.nlu.util.rulehandle;

import ai.syrovia.nlu.util.rulehandle.model.Rule;

import com.google.common.reflect.TypeToken;
import com.syrovia.util.FileUtil;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.mxp1.MXParserFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RuleContainer {

  private static RuleContainer instance;
  private GsonXml xmlGson;
  private List<Rule> rules;

  /**
   * Synchronized, so concurrent first calls still create a single instance.
   */
  public static synchronized RuleContainer getinstance() {
    if (instance == null) {
      instance = new RuleContainer();
    }
    return instance;
  }

  private RuleContainer() {
    // Each parse gets a fresh MXParser. Checked creation errors are rethrown unchecked, because
    // createParser declares none.
    XmlParserCreator parserCreator = new XmlParserCreator() {
      @Override
      public XmlPullParser createParser() {
        try {
          XmlPullParserFactory factory = new MXParserFactory();
					return factory.newPullParser();
        } catch (Exception ce) {
          throw new RuntimeException(ce);
        }
      }
    };
    // The root element is skipped and repeated sibling elements with the same name are read as a
    // list without a wrapping element.
    xmlGson = new GsonXmlBuilder().setSkipRoot(true).setSameNameLists(true)
            .setXmlParserCreator(parserCreator).create();
  }

  public List<Rule> getRules() {
    return rules;
  }

  public void loadRule(String path) {
    rules = loadRuleXml(path);
  }

  /**
   * If reading or parsing throws, the trace is printed and an empty list is returned instead.
   */
  private List<Rule> loadRuleXml(String path) {
    List<Rule> rules = new ArrayList<Rule>();
    try {
      Type type = new TypeToken<List<Rule>>() {
      }.getType();
      // The text read here is XML despite the variable name, and fromXml parses it.
      String json = FileUtil.File2String(path, "UTF-8");
      rules = xmlGson.fromXml(json, type);
    } catch (Exception ce) {
			ce.printStackTrace();
		}
    return rules;
  }
  

}
