/*
 * Parses a form-definition XML into an id, several text sections, a list of actions and a list of
 * form elements, then fills an HTML template with them. The constructor does all parsing in one
 * pass over the root's direct children. The getters return what it found, or null for absent
 * sections. build(String) substitutes placeholders, and build() first loads the form's .xform
 * content, caching the asset copy to a file.
 */
package com.ue.asf.xform;

import com.ue.asf.util.FileHelper;
import com.ue.asf.xform.entity.Action;
import com.ue.asf.xform.entity.Actions;
import com.ue.asf.xform.entity.FormElement;
import com.ue.asf.xform.entity.FormElements;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import xsf.util.StringHelper;

public class XFormBuilder {
	private String formId;

	public XFormBuilder(String xml) throws Exception {
		// Null or empty XML leaves the id and text sections null and both lists empty.
		if (StringHelper.isNotNullAndEmpty(xml)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities; parsers that lack these features are left as they are
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(
					xml)));
			Element e_root = document.getDocumentElement();

			formId = e_root.getAttribute("id");

			NodeList nodeList = e_root.getChildNodes();
			// Only direct children of the root are examined. Section names match
			// case-insensitively, but the action and element tags inside them must match exactly.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String node_name = node.getNodeName();
				if ("actions".equalsIgnoreCase(node_name)) {
					NodeList childNodes = node.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node subnode = childNodes.item(j);
						// This name check also skips whitespace text nodes, whose name is #text.
						if ("action".equals(subnode.getNodeName())) {
							Action action = new Action();
							NamedNodeMap attributes = subnode.getAttributes();
							Node nodeid = attributes.getNamedItem("id");
							if (nodeid != null) {
								action.setId(nodeid.getNodeValue());
							}
							Node nodenmae = attributes
									.getNamedItem("name");
							if (nodenmae != null) {
								action.setName(nodenmae.getNodeValue());
							}
							Node nodeicon = attributes
									.getNamedItem("icon");
							if (nodeicon != null) {
								action.setIcon(nodeicon.getNodeValue());
							}
							// getTextContent joins all descendant text, so nested markup inside an
							// action is flattened.
							String action_text = subnode.getTextContent();
							action.setAction(action_text);
							// actions is already set here, because field initializers run before
							// the constructor body even though they are declared below it.
							this.actions.add(action);
						}
					}
				} else if ("elements".equalsIgnoreCase(node_name)) {
					NodeList childNodes = node.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node subnode = childNodes.item(j);
						if ("element".equals(subnode.getNodeName())) {
							FormElement element = new FormElement();
							NamedNodeMap attributes = subnode.getAttributes();
							Node nodeid = attributes.getNamedItem("id");
							if (nodeid != null) {
								element.setId(nodeid.getNodeValue());
							}
							String et = subnode.getTextContent();
							element.setElement(et);
							this.formElements.add(element);
						}
					}
				} else if ("template".equalsIgnoreCase(node_name)) {
					// A repeated text section overwrites the earlier one, while repeated actions
					// or elements sections append.
					template = node.getTextContent();
				} else if ("hash".equalsIgnoreCase(node_name)) {
					hash = node.getTextContent();
				} else if ("scripts".equalsIgnoreCase(node_name)) {
					scripts = node.getTextContent();
				} else if ("styles".equalsIgnoreCase(node_name)) {
					styles = node.getTextContent();
				} else if ("description".equalsIgnoreCase(node_name)) {
					description = node.getTextContent();
				}
			}
		}

	}

	public String tempDir = "file:///android_asset/";

	private String template;

	public String getTemplate() {
		return template;
	}

	private String hash;

	public String getHash() {
		return hash;
	}

	private String styles;
	public String getStyles() {
		return styles;
	}

	private String scripts;
	public String getScripts() {
		return scripts;
	}

	private Actions actions = new Actions();

	public Actions getActions() {
		return actions;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	private FormElements formElements = new FormElements();

	public FormElements getFormElements() {
		return formElements;
	}

	public String getId() {
		return formId;
	}

	public String build(String html) {
		if (StringHelper.isNotNullAndEmpty(html)) {
			// Empty scripts or styles leave their placeholder untouched. Otherwise only the first
			// occurrence is replaced.
			if (StringHelper.isNotNullAndEmpty(this.scripts)) {
				html = StringHelper.replaceOnce(html, "{scripts}",
						this.scripts);
			}
			if (StringHelper.isNotNullAndEmpty(this.styles)) {
				html = StringHelper.replaceOnce(html, "{styles}", this.styles);
			}
			// Each element replaces every {id}, so with id name both {name} in "{name}-{name}" get
			// the element text. This runs after scripts and styles, so placeholders inside those
			// are filled too.
			for (FormElement element : this.formElements) {
				html = html.replace("{" + element.getId() + "}",
						element.getElement());
			}
		} else {
			// Null or empty input gives null rather than an empty string.
			html = null;
		}
		return html;
	}

	public String build() {
		// Looks for a copy under tempDir first. Otherwise it reads the asset and writes it there
		// when non-empty, so later calls read the copy.
		File file = new File(tempDir + this.formId + ".xform");
		String sb = "";
		if (file.exists()) {
			sb = FileHelper.getFileContent(file);
		} else {
			sb = FileHelper.getFileContent("file:///android_asset/" + this.formId
					+ ".xform");
			if (StringHelper.isNotNullAndEmpty(sb)) {
				FileHelper.setFileContent(file, sb);
			}
		}
		return build(sb);
	}

}
