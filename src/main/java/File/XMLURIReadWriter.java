/*
 * Converts a UI project between its XML form and the in-memory model held by
 * URI_Builder_contribution. Reading takes two steps: readDocumentFromInputStream parses a stream
 * into a DOM with external entities and XInclude turned off, then readURIFromXML walks the root's
 * sections, registering variables and creating one component per child element. writeToXML works
 * in reverse: it builds a root element with version attributes and one section per item type, has
 * the contribution fill each section, and then serializes the indented DOM to a file. The section
 * and item tag names used in the two directions must match exactly for a written file to be read
 * back.
 */
package File;

import UR.Variable;

import URI_Builder.URI_Builder_contribution;

import URI_Items.URICombobox;
import URI_Items.URILabel;
import URI_Items.URILayeredPane;
import URI_Items.URIList;
import URI_Items.URIPanel;
import URI_Items.URIPasswordField;
import URI_Items.URIPushButton;
import URI_Items.URIRadioButton;
import URI_Items.URITextArea;
import URI_Items.URITextField;
import URI_Items.URI_Item;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Read & Write a File that contains the URI data in XML format
 * 
 *
 */
public class XMLURIReadWriter {

	/**
	 * Names of the root element and of its version attributes.
	 */
	public static final String URI_VERSION = "Version";
	/**
	 * Attribute name for the lowest URCap version that supports the file; writeToXML writes this
	 * attribute with a string literal, not through this constant, so renaming the constant alone
	 * changes nothing in written files.
	 */
	public static final String URI_URCAP_LOWVERSION = "URCap_lowest_version";
	/**
	 * Attribute name for the lowest builder version able to open the file; writeToXML also writes
	 * it with a literal.
	 */
	public static final String URI_BUILDER_LOWVERSION = "Builder_lowest_version";
	/**
	 * Root element name used by writeToXML; readURIFromXML never checks the root's name and reads
	 * whatever the document element is.
	 */
	public static final String URI_HEADER_NAME = "iSee_Ui_content";
	
	/**
	 * Creates a new instance of the {@link Document} class.
	 * 
	 * @return return A {@link Document} instance.
	 * @throws ParserConfigurationException Throws whenever there is a serious configuration error.
	 */
	public static Document getNewXMLDocument() throws ParserConfigurationException{
		// Default factory settings are enough here, because the result is an empty document and
		// nothing is parsed.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.newDocument();
	}
	
	/**
	 * Reads an XML stream and returns a document.
	 * 
	 * @param in A {@link InputStream}.
	 * @return The parsed document.
	 * @throws ParserConfigurationException Throws whenever there is a serious configuration error.
	 * @throws SAXException If any parse errors occur.
	 * @throws IOException When an IO error occurs.
	 */
	public static Document readDocumentFromInputStream(InputStream in) throws ParserConfigurationException, SAXException, IOException{
		// A null stream yields a null document rather than an exception, so callers must check the
		// result before passing it to readURIFromXML, which dereferences it at once.
		if( in == null )
			return null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// XInclude processing is off, and entity references stay as reference nodes instead of
		// being replaced by their text.
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// parse throws SAXException for malformed XML and IOException for read failures; both
		// propagate to the caller.
		return db.parse(in);
	}
	
	/**
	 * Builds UR objects from the a parsed UR XML {@link Document}.
	 * 
	 * @param uriXMLDocument Parsed UR XML {@link Document}.
	 * @param contribution The URI contribution model which store all 
	 * the URI components in a nested format like the one used in the 
	 * {@link File.XMLURIReadWriter}.
	 */
	public static void readURIFromXML(Document uriXMLDocument, URI_Builder_contribution contribution){
		// get Ui_root Nodes
		NodeList uriContentNodes = uriXMLDocument.getDocumentElement().getChildNodes();
		
		// Only the root's direct children are scanned. Each is matched by exact, case-sensitive
		// name against the section names writeToXML uses, and any other child, including
		// whitespace text nodes from indentation, falls through every branch and is ignored.
		// Sections are handled in document order, so for a file from writeToXML the variables are
		// registered before any component is created.
		for( int i=0; i<uriContentNodes.getLength(); i++ ){
			Node uriItemTypes = uriContentNodes.item(i);
			// Each variable is parsed by Variable.getVariableFromXML and stored through the static
			// Variable.addVariable rather than in the contribution.
			if( "Variables".equals(uriItemTypes.getNodeName()) ){
				NodeList uriVariableNodes = uriItemTypes.getChildNodes();
				// each variable is information about th URI global variables.
				for( int j=0; j<uriVariableNodes.getLength(); j++ ){
					Node variablesNode = uriVariableNodes.item(j);
					// The name check skips whitespace text nodes and any element under the section
					// that has a different name.
					if( "Variable".equals(variablesNode.getNodeName()) ){
						Variable var = Variable.getVariableFromXML(variablesNode);
						Variable.addVariable(var);
					}
				}
			}else if( "Panels".equals(uriItemTypes.getNodeName()) ){
				NodeList uriPanelNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriPanelNodes.getLength(); j++ ){
					Node panelsNode = uriPanelNodes.item(j);
					if( "Panel".equals(panelsNode.getNodeName()) ){
						// Each component is first created by the contribution with a null second
						// argument, and only then given its settings via applyXMLToComponent;
						// uriPanelNodes.item(j) is the same node as panelsNode. Every branch below
						// repeats this two-step pattern with its own class and tag names.
						URI_Item object = contribution.addNewComponentToURI(URIPanel.class, null);
						object.applyXMLToComponent(uriPanelNodes.item(j));
					}
				}
			}else if( "LayeredPanes".equals(uriItemTypes.getNodeName()) ){
				NodeList uriLayeredPaneNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriLayeredPaneNodes.getLength(); j++ ){
					Node layeredPanesNode = uriLayeredPaneNodes.item(j);
					if( "LayeredPane".equals(layeredPanesNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URILayeredPane.class, null);
						object.applyXMLToComponent(uriLayeredPaneNodes.item(j));
					}
				}
			}else if( "PushButtons".equals(uriItemTypes.getNodeName()) ){
				NodeList uriPushButtonNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriPushButtonNodes.getLength(); j++ ){
					Node pushButtonsNode = uriPushButtonNodes.item(j);
					if( "PushButton".equals(pushButtonsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URIPushButton.class, null);
						object.applyXMLToComponent(uriPushButtonNodes.item(j));
					}
				}
			}else if( "RadioButtons".equals(uriItemTypes.getNodeName()) ){
				NodeList uriRadioButtonNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriRadioButtonNodes.getLength(); j++ ){
					Node radioButtonsNode = uriRadioButtonNodes.item(j);
					if( "RadioButton".equals(radioButtonsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URIRadioButton.class, null);
						object.applyXMLToComponent(uriRadioButtonNodes.item(j));
					}
				}
			}else if( "TextAreas".equals(uriItemTypes.getNodeName()) ){
				NodeList uriTextAreaNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriTextAreaNodes.getLength(); j++ ){
					Node textAreasNode = uriTextAreaNodes.item(j);
					if( "TextArea".equals(textAreasNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URITextArea.class, null);
						object.applyXMLToComponent(uriTextAreaNodes.item(j));
					}
				}
			}else if( "TextFields".equals(uriItemTypes.getNodeName()) ){
				NodeList uriTextFieldNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriTextFieldNodes.getLength(); j++ ){
					Node textFieldsNode = uriTextFieldNodes.item(j);
					if( "TextField".equals(textFieldsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URITextField.class, null);
						object.applyXMLToComponent(uriTextFieldNodes.item(j));
					}
				}
			}else if( "PasswordFields".equals(uriItemTypes.getNodeName()) ){
				NodeList uriPasswordFieldNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriPasswordFieldNodes.getLength(); j++ ){
					Node passwordFieldsNode = uriPasswordFieldNodes.item(j);
					if( "PasswordField".equals(passwordFieldsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URIPasswordField.class, null);
						object.applyXMLToComponent(uriPasswordFieldNodes.item(j));
					}
				}
			}else if( "Labels".equals(uriItemTypes.getNodeName()) ){
				NodeList uriLabelNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriLabelNodes.getLength(); j++ ){
					Node labelsNode = uriLabelNodes.item(j);
					if( "Label".equals(labelsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URILabel.class, null);
						object.applyXMLToComponent(uriLabelNodes.item(j));
					}
				}
			}else if( "Lists".equals(uriItemTypes.getNodeName()) ){
				NodeList uriListNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriListNodes.getLength(); j++ ){
					Node listsNode = uriListNodes.item(j);
					// "List" is the item tag under "Lists"; elements with other names there are
					// skipped, as in every other section.
					if( "List".equals(listsNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URIList.class, null);
						object.applyXMLToComponent(uriListNodes.item(j));
					}
				}
			}else if( "Comboboxes".equals(uriItemTypes.getNodeName()) ){
				NodeList uriComboboxNodes = uriItemTypes.getChildNodes();
				for( int j=0; j<uriComboboxNodes.getLength(); j++ ){
					Node comboboxesNode = uriComboboxNodes.item(j);
					// The container is "Comboboxes" and each item is "Combobox", the same pair
					// writeToXML passes for URICombobox.
					if( "Combobox".equals(comboboxesNode.getNodeName()) ){
						URI_Item object = contribution.addNewComponentToURI(URICombobox.class, null);
						object.applyXMLToComponent(uriComboboxNodes.item(j));
					}
				}
			}
		}
	}
	
	/**
	 * Write the UR XML format of the iSee ui project into a file.
	 * 
	 * @param uriXMLFile The resulting UR XML {@link File}.
	 * @param contribution The {@link URI_Builder_contribution} model
	 * @throws ParserConfigurationException Throws whenever there is a 
	 * serious configuration error.
	 * @throws TransformerException Throws in case of a configuration 
	 * error in the XML elements.
	 */
	public static void writeToXML( File uriXMLFile, URI_Builder_contribution contribution ) throws ParserConfigurationException, TransformerException{
		// create the xml document
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
		// A fresh document is built on every call, so the file reflects the model's contents at
		// the time of the call and nothing from earlier writes.
		Document document = documentBuilder.newDocument();
		
		// version information
		Element uriRoot = document.createElement(URI_HEADER_NAME);
		uriRoot.setAttribute(URI_VERSION, URI_Builder_contribution.ITEMS_VERSION); // URI version
		// lowest URCap that support the loaded UI file
		uriRoot.setAttribute(URI_URCAP_LOWVERSION, "1.3.0.0"); 
		uriRoot.setAttribute(URI_BUILDER_LOWVERSION, "1.3.0.0"); // lowes version of URI Builder that can open the UI file.
		// The root is attached first; the sections appended afterwards appear in the file in the
		// order of the appendChild calls below, which is the order readURIFromXML meets them.
		document.appendChild(uriRoot);

		// Variables
		Element variablesRoot = document.createElement("Variables");
		//Add Variables
		contribution.writeURIToXML(variablesRoot, "Variable", Variable.class, document);
		// writeURIToXML receives the section element, the tag for each item, the item class and
		// the document to create elements from. The section is appended unconditionally, so every
		// file holds all eleven sections, even when the contribution adds no children to some of
		// them.
		uriRoot.appendChild(variablesRoot);

		// Panels
		Element panelsRoot = document.createElement("Panels");
		//Add panels
		contribution.writeURIToXML(panelsRoot, "Panel", URIPanel.class, document);
		// The tag pair "Panels"/"Panel" must equal the names readURIFromXML tests, or written
		// panels would be skipped when the file is read.
		uriRoot.appendChild(panelsRoot);

		// LayeredPanes
		Element layeredPanesRoot = document.createElement("LayeredPanes");
		//Add layeredPanes
		contribution.writeURIToXML(layeredPanesRoot, "LayeredPane", URILayeredPane.class, document);
		uriRoot.appendChild(layeredPanesRoot);

		// PushButtons
		Element pushButtonsRoot = document.createElement("PushButtons");
		//Add pushButtons
		contribution.writeURIToXML(pushButtonsRoot, "PushButton", URIPushButton.class, document);
		uriRoot.appendChild(pushButtonsRoot);

		// RadioButtons
		Element radioButtonsRoot = document.createElement("RadioButtons");
		//Add radioButtons
		contribution.writeURIToXML(radioButtonsRoot, "RadioButton", URIRadioButton.class, document);
		uriRoot.appendChild(radioButtonsRoot);

		// TextAreas
		Element textAreasRoot = document.createElement("TextAreas");
		//Add textAreas
		contribution.writeURIToXML(textAreasRoot, "TextArea", URITextArea.class, document);
		uriRoot.appendChild(textAreasRoot);

		// TextFields
		Element textFieldsRoot = document.createElement("TextFields");
		//Add textFields
		contribution.writeURIToXML(textFieldsRoot, "TextField", URITextField.class, document);
		uriRoot.appendChild(textFieldsRoot);

		// PasswordFields
		Element passwordFieldsRoot = document.createElement("PasswordFields");
		//Add passwordFields
		contribution.writeURIToXML(passwordFieldsRoot, "PasswordField", URIPasswordField.class, document);
		uriRoot.appendChild(passwordFieldsRoot);

		// Labels
		Element labelsRoot = document.createElement("Labels");
		//Add labels
		contribution.writeURIToXML(labelsRoot, "Label", URILabel.class, document);
		uriRoot.appendChild(labelsRoot);

		// Lists
		Element listsRoot = document.createElement("Lists");
		//Add lists
		contribution.writeURIToXML(listsRoot, "List", URIList.class, document);
		uriRoot.appendChild(listsRoot);

		// Comboboxes
		Element comboboxesRoot = document.createElement("Comboboxes");
		//Add comboboxes
		contribution.writeURIToXML(comboboxesRoot, "Combobox", URICombobox.class, document);
		// "Comboboxes" is the last section; a new item type needs a section here and a matching
		// branch in readURIFromXML.
		uriRoot.appendChild(comboboxesRoot);

		// prepare the DOM document for writing
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// A transformer created without a stylesheet copies the DOM unchanged to the output.
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The four-space indent width is set through the Apache xslt output key, which the JDK's
		// built-in transformer reads.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		DOMSource domSource = new DOMSource(document);
		// A StreamResult on a File writes to that path, replacing any existing content; write
		// failures surface as TransformerException from transform.
		StreamResult streamResult = new StreamResult(uriXMLFile);

		// Write to a File
		transformer.transform(domSource, streamResult);
	}
	
}
