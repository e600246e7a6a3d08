/*
 * Parses an xform XML definition with XFormBuilder and fills a template. Each {id} placeholder is
 * replaced by that element's content, CDATA markup included, as often as the placeholder appears,
 * and {scripts} and {styles} take the text of those sections.
 */
package com.ue.asf.xform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XFormBuilderTest {

	@Test
	public void buildsElementsAndActionsFromTheDefinition() throws Exception {
		XFormBuilder form = new XFormBuilder("<xform id='leave'>"
				+ "<actions><action id='save' name='保存' icon='s.png'>save()</action><action id='back'>back()</action></actions>"
				+ "<elements><element id='name'><![CDATA[<input name='n'/>]]></element><element id='days'>3</element></elements>"
				+ "<scripts>S</scripts><styles>C</styles><description>请假</description></xform>");

		assertEquals("leave", form.getId());
		// Both actions count, including the one with no name or icon.
		assertEquals(2, form.getActions().size());
		assertEquals(2, form.getFormElements().size());
		assertEquals("<head>SC</head><form><input name='n'/>,3,3</form>",
				form.build("<head>{scripts}{styles}</head><form>{name},{days},{days}</form>"));
	}
}
