/*
 * Models the root package and writes it in three shapes through one private toXML: the whole
 * package, one process as a package of its own, and several processes composed into one. Each
 * shape chooses only the root Id, the processes to write and the hrefs to add or drop; every other
 * child is written as stored. afterImporting points each SubFlow at its process using the lookup
 * over this package and the packages given to addExternalPackage, so those packages must be added
 * first.
 */
package com.pelletia.workflow.xpdl.elements;

import com.pelletia.workflow.util.IdTransitUtil;
import com.pelletia.workflow.xpdl.SubXPDLDocumentEntityManager;
import com.pelletia.workflow.xpdl.XMLAttribute;
import com.pelletia.workflow.xpdl.XMLComplexElement;
import com.pelletia.workflow.xpdl.XMLElement;
import com.pelletia.workflow.xpdl.XPDLManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Root of an XPDL 1.0 document. Besides the whole package, toXML writes one process of it as a
 * package of its own (Id "pkgId*procId", the processes its subflows call in other packages
 * referred to as external packages "pkgId.procId.xpdl"), and composes such parts back into one.
 */
public class Package extends XMLComplexElement {
	private static final long serialVersionUID = -2418719578296417707L;

	/**
	 * Written both as the default namespace and under the xpdl prefix on the root.
	 */
	private static final String XPDL_NS = "http://www.wfmc.org/2002/XPDL1.0";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * Pairs the XPDL namespace with its schema document, the namespace-and-location form
	 * xsi:schemaLocation takes.
	 */
	private static final String SCHEMA_LOCATION = XPDL_NS
			+ " http://wfmc.org/standards/docs/TC-1025_schema_10_xpdl.xsd";

	private XMLAttribute attrId = new XMLAttribute("Id");
	private XMLAttribute attrName = new XMLAttribute("Name");
	private PackageHeader refPackageHeader = new PackageHeader();
	private RedefinableHeader refRedefinableHeader = new RedefinableHeader();
	private XMLComplexElement refConformanceClass = new AttributesElement("ConformanceClass",
			new String[] { "GraphConformance" });
	private XMLComplexElement refScript = new AttributesElement("Script", new String[] { "Type",
			"Version", "Grammar" });
	private ExternalPackages refExternalPackages = new ExternalPackages(this);
	private TypeDeclarations refTypeDeclarations = new TypeDeclarations(this);
	private Participants refParticipants = new Participants(this);
	private Applications refApplications = new Applications(this);
	private DataFields refDataFields = new DataFields(this);
	private WorkflowProcesses refWorkflowProcesses = new WorkflowProcesses(this);
	private ExtendedAttributes refExtendedAttributes = new ExtendedAttributes(this);

	private XPDLManager xmlInterface;

	/** the packages the external packages refer to, once opened */
	private Set externalPackages = new LinkedHashSet();

	public Package(XPDLManager xmlInterface) {
		super();
		this.xmlInterface = xmlInterface;
		fillStructure();
	}

	protected void fillStructure() {
		attrId.setRequired(true);
		complexStructure.add(attrId);
		attributes.add(attrId);
		complexStructure.add(attrName);
		attributes.add(attrName);
		complexStructure.add(refPackageHeader);
		complexStructure.add(refRedefinableHeader);
		complexStructure.add(refConformanceClass);
		complexStructure.add(refScript);
		complexStructure.add(refExternalPackages);
		complexStructure.add(refTypeDeclarations);
		complexStructure.add(refParticipants);
		complexStructure.add(refApplications);
		complexStructure.add(refDataFields);
		complexStructure.add(refWorkflowProcesses);
		complexStructure.add(refExtendedAttributes);
	}

	public WorkflowProcesses getWorkflowProcesses() {
		return refWorkflowProcesses;
	}

	/**
	 * The process with that Id in this package, else in its external packages; null if none.
	 */
	public WorkflowProcess getWorkflowProcess(String id) {
		// This package is searched first, then the external packages in the order they were added,
		// and the first match wins.
		WorkflowProcess wp = (WorkflowProcess) refWorkflowProcesses.getCollectionElement(id);
		Iterator it = externalPackages.iterator();
		while (wp == null && it.hasNext())
			wp = (WorkflowProcess) ((Package) it.next()).getWorkflowProcesses().getCollectionElement(id);
		return wp;
	}

	/**
	 * Insertion order is kept, and it sets the search order in getWorkflowProcess; a package equal
	 * to one already in the set is not added again.
	 */
	public void addExternalPackage(Package pkg) {
		externalPackages.add(pkg);
	}

	public Set getAllExternalPackages() {
		return externalPackages;
	}

	/**
	 * Runs once the external packages are added: every SubFlow gets the process its Id names.
	 */
	public void afterImporting() {
		// Covers the top-level activities of each process and the activities of each of its
		// activity sets.
		Iterator it = refWorkflowProcesses.toCollection().iterator();
		while (it.hasNext()) {
			WorkflowProcess wp = (WorkflowProcess) it.next();
			resolveSubFlows((Activities) wp.get("Activities"));
			Iterator sets = ((ActivitySets) wp.get("ActivitySets")).toCollection().iterator();
			while (sets.hasNext())
				resolveSubFlows((Activities) ((ActivitySet) sets.next()).get("Activities"));
		}
	}

	private void resolveSubFlows(Activities acts) {
		Iterator it = acts.toCollection().iterator();
		while (it.hasNext()) {
			Activity act = (Activity) it.next();
			// Only activities whose Type holds an Implementation are examined.
			Object t = act.get("Type").toValue();
			if (!(t instanceof Implementation))
				continue;
			Object impl = ((Implementation) t).get("Type").toValue();
			if (impl instanceof SubFlow) {
				SubFlow sf = (SubFlow) impl;
				// An Id that matches no process gets an empty string. The result is stored in the
				// second member of the SubFlow's structure, chosen by position, so reordering
				// SubFlow's members breaks this.
				WorkflowProcess wp = getWorkflowProcess(sf.get("Id").toString());
				((XMLElement) sf.getComplexStructure().get(1)).setValue(wp == null ? "" : wp);
			}
		}
	}

	/**
	 * Writes the whole package as the document's root.
	 */
	public void toXML(Document doc) {
		// All processes are written under the stored Id, with no hrefs added or dropped.
		toXML(doc, attrId.toString(), refWorkflowProcesses.toCollection(), new ArrayList(), new ArrayList());
	}

	/**
	 * Writes the process procId alone, as package "pkgId*procId" ("prefix*procId" when the Id has a
	 * "*" already). An empty procId writes the package without processes (its depended items).
	 */
	public void toXML(Document doc, String procId) {
		String pkgId = attrId.toString();
		List procs = new ArrayList();
		List hrefs = new ArrayList();
		// A null or empty procId keeps the stored Id, writes no processes and adds no hrefs.
		if (procId != null && procId.length() > 0) {
			// Id order with procId ship gives order*ship; Id order*bill gives order*ship too,
			// because the text up to the first * is kept. A * at position 0 is not taken as a
			// prefix.
			pkgId = pkgId.indexOf("*") > 0 ? pkgId.substring(0, pkgId.indexOf("*") + 1) + procId
					: pkgId + "*" + procId;
			WorkflowProcess wp = (WorkflowProcess) refWorkflowProcesses.getCollectionElement(procId);
			// An unknown procId still renames the package, but no WorkflowProcesses element is
			// written.
			if (wp != null)
				procs.add(wp);
			// The part's own file name is removed from these hrefs so the part does not list
			// itself as an external package.
			hrefs = SubXPDLDocumentEntityManager.beforeToXml(this, procId);
			hrefs.remove(IdTransitUtil.pkgIdToPkgFileName(pkgId) + ".xpdl");
		}
		toXML(doc, pkgId, procs, hrefs, new ArrayList());
	}

	/**
	 * Composes parts back into one package pkgName: the process procId of this part and the other
	 * processes; references to the parts of those processes are dropped.
	 */
	public void toXML(Document doc, String procId, WorkflowProcess[] otherProcesses, String pkgName) {
		List procs = new ArrayList();
		List dropped = new ArrayList();
		WorkflowProcess wp = (WorkflowProcess) refWorkflowProcesses.getCollectionElement(procId);
		if (wp != null)
			procs.add(wp);
		// References to this part's file and to each other process's package file are dropped,
		// because those processes are now inside the composed package.
		dropped.add(IdTransitUtil.pkgIdToPkgFileName(attrId.toString()) + ".xpdl");
		for (int i = 0; otherProcesses != null && i < otherProcesses.length; i++) {
			if (otherProcesses[i] == null)
				continue;
			procs.add(otherProcesses[i]);
			dropped.add(IdTransitUtil.pkgIdToPkgFileName(otherProcesses[i].getPackage().get("Id")
					.toString()) + ".xpdl");
		}
		// A null or empty pkgName keeps this part's own Id.
		toXML(doc, pkgName == null || pkgName.length() == 0 ? attrId.toString() : pkgName, procs,
				new ArrayList(), dropped);
	}

	/**
	 * Writes the root in the XPDL 1.0 namespace with the given Id and processes; the external
	 * package references are this package's, less the dropped ones, plus the added ones.
	 */
	private void toXML(Document doc, String pkgId, Collection procs, List addedHrefs, List droppedHrefs) {
		// Namespace declarations are set as plain attributes. The written Id comes from pkgId, so
		// attrId is left unchanged.
		Element root = doc.createElement(name);
		root.setAttribute("xmlns", XPDL_NS);
		root.setAttribute("xmlns:xpdl", XPDL_NS);
		root.setAttribute("xmlns:xsi", XSI_NS);
		root.setAttribute("xsi:schemaLocation", SCHEMA_LOCATION);
		root.setAttribute("Id", pkgId);
		attrName.toXML(root);
		// Children are written in the order getChildElements gives; only ExternalPackages and
		// WorkflowProcesses are rebuilt here.
		Iterator it = getChildElements().iterator();
		while (it.hasNext()) {
			XMLElement el = (XMLElement) it.next();
			if (el == refExternalPackages) {
				List hrefs = new ArrayList();
				Iterator eps = refExternalPackages.toCollection().iterator();
				while (eps.hasNext()) {
					String href = ((ExternalPackage) eps.next()).get("href").toString();
					// Stored a.xpdl, b.xpdl, a.xpdl with b.xpdl dropped and c.xpdl, a.xpdl added
					// gives a.xpdl, c.xpdl: dropped hrefs go, duplicates keep their first place,
					// and added ones follow.
					if (!droppedHrefs.contains(href) && !hrefs.contains(href))
						hrefs.add(href);
				}
				Iterator added = addedHrefs.iterator();
				while (added.hasNext()) {
					Object href = added.next();
					if (!hrefs.contains(href))
						hrefs.add(href);
				}
				// With no hrefs left, the ExternalPackages element is left out entirely.
				if (hrefs.size() > 0) {
					Element epsElement = doc.createElement(refExternalPackages.toName());
					for (int i = 0; i < hrefs.size(); i++) {
						Element ep = doc.createElement("ExternalPackage");
						ep.setAttribute("href", (String) hrefs.get(i));
						epsElement.appendChild(ep);
					}
					root.appendChild(epsElement);
				}
			} else if (el == refWorkflowProcesses) {
				// An empty process list leaves out WorkflowProcesses.
				if (procs.size() > 0) {
					Element wps = doc.createElement(refWorkflowProcesses.toName());
					Iterator pit = procs.iterator();
					while (pit.hasNext())
						((WorkflowProcess) pit.next()).toXML(wps);
					root.appendChild(wps);
				}
			} else {
				el.toXML(root);
			}
		}
		// The root is attached last; a DOM Document holds only one document element, so doc must
		// not already have one.
		doc.appendChild(root);
	}

	/**
	 * An element that has only attributes (ConformanceClass, Script).
	 */
	private static class AttributesElement extends XMLComplexElement {
		private static final long serialVersionUID = 1L;

		/**
		 * Each name becomes an attribute in both the structure and the attribute list, in the
		 * order given.
		 */
		AttributesElement(String name, String[] attrNames) {
			super();
			this.name = name;
			for (int i = 0; i < attrNames.length; i++) {
				XMLAttribute a = new XMLAttribute(attrNames[i]);
				complexStructure.add(a);
				attributes.add(a);
			}
		}

		public Object clone() {
			AttributesElement c = (AttributesElement) super.clone();
			// Every member must be an XMLAttribute, as the constructor ensures, or the cast fails.
			for (int i = 0; i < complexStructure.size(); i++) {
				XMLAttribute a = (XMLAttribute) ((XMLAttribute) complexStructure.get(i)).clone();
				c.complexStructure.add(a);
				c.attributes.add(a);
			}
			return c;
		}
	}

	public Object clone() {
		Package c = (Package) super.clone();
		c.attrId = (XMLAttribute) attrId.clone();
		c.attrName = (XMLAttribute) attrName.clone();
		c.refPackageHeader = (PackageHeader) refPackageHeader.clone();
		c.refRedefinableHeader = (RedefinableHeader) refRedefinableHeader.clone();
		c.refConformanceClass = (XMLComplexElement) refConformanceClass.clone();
		c.refScript = (XMLComplexElement) refScript.clone();
		c.refExternalPackages = (ExternalPackages) refExternalPackages.clone();
		c.refTypeDeclarations = (TypeDeclarations) refTypeDeclarations.clone();
		c.refParticipants = (Participants) refParticipants.clone();
		c.refApplications = (Applications) refApplications.clone();
		c.refDataFields = (DataFields) refDataFields.clone();
		c.refWorkflowProcesses = (WorkflowProcesses) refWorkflowProcesses.clone();
		c.refExtendedAttributes = (ExtendedAttributes) refExtendedAttributes.clone();
		// The set is new but holds the same Package objects, so the copy shares its external
		// packages with this one.
		c.externalPackages = new LinkedHashSet(externalPackages);
		c.fillStructure();
		return c;
	}
}
