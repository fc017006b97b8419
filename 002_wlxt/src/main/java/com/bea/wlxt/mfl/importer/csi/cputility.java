/*
 * Walks a parse tree of SimpleNode objects and their Token chains to collect struct members and
 * typedef expansions, and prints the results to the console. listStructsFromRoot and
 * listTypedefTypes both start from a root node with id 0 and return a Hashtable keyed by name.
 * Struct entries come from listStructElements, which calls listElementTypes and listElementSizes
 * for each member. resolveTypedefs then swaps kind-57 type tokens in those entries for the token
 * lists held in the typedef table. Several steps recode a token whose image is "*" to kind 56 in
 * place, so tokens shared with the tree and the tables change too.
 */
package com.bea.wlxt.mfl.importer.csi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class cputility {

  static boolean checkNode(SimpleNode node) {
    if (node != null)
      return true;
    else
      return false;
  }

  static boolean checkNode(SimpleNode node, int node_id) {
    if (node != null && node.id == node_id)
      return true;
    else
      return false;
  }

  /**
   * Even with num_children 0, the node needs a non-null children array, so a node with no array
   * fails this check.
   */
  static boolean checkNode(SimpleNode node, int node_id, int num_children) {
    if (node != null && node.id == node_id &&
           node.children != null && node.children.length >= num_children)
      return true;
    else
      return false;
  }

  /**
   * Searches depth first: each child is tested before its own subtree, so a match under child 0
   * wins over a match at child 1. The start node itself is never matched, and null means no
   * descendant has the id.
   */
  static SimpleNode treeDescendTo(SimpleNode node, int node_id) {
    if (node.children != null) {
      for (int x = 0; x < node.children.length; x++) {
        SimpleNode test = (SimpleNode)node.children[x];
        if (test != null && test.id == node_id)
          return test;

        test = treeDescendTo((SimpleNode)node.children[x], node_id);
        if (test != null && test.id == node_id)
          return test;
      }
    }
    return null;
  }

  /**
   * Follows parent links upward, skipping the start node, and returns the nearest ancestor with
   * the id, or null once the root is passed; node must not be null.
   */
  static SimpleNode treeAscendTo(SimpleNode node, int node_id) {
    SimpleNode test = node;
    while (test.parent != null) {
      test = (SimpleNode)test.parent;
      if (test.id == node_id)
        return test;
    }
    return null;
  }

  /**
   * Only an id-11 node with children is read. Each child is a member whose child 1 is an id-16
   * node listing declarators, and each declarator adds one entry of [name image, type tokens, size
   * tokens].
   */
  static Vector listStructElements(SimpleNode node) {
    Vector result = new Vector();
    if (checkNode(node, 11, 1)) {
      for (int x = 0; x < node.children.length; x++) {
        SimpleNode element = (SimpleNode)node.children[x];
        Vector type = cputility.listElementTypes(element);
        Vector sizes = cputility.listElementSizes(element);
        SimpleNode domain = (SimpleNode)element.children[1];
        if (checkNode(domain, 16, 0)) {
          for (int y = 0; y < domain.children.length; y++) {
            Vector res = new Vector();
            Token next = ((SimpleNode)domain.children[y]).first_token;
            // Tokens before the first kind-57 token are scanned, and any "*" among them is recoded
            // and added to the type list; the kind-57 token's image becomes the entry name.
            while (next != null && next.kind != 57) {
              if (next.image.equals("*")) {
                next.kind = 56;
                type.add(next);
              }
              next = next.next;
            }
            res.add(next.image);
            res.add(type);
            res.add(sizes);
            result.add(res);
          }
        }
      }
    }
    return result;
  }

  /**
   * For each top-level child of the root, the first id-9 descendant is examined and its struct is
   * stored under a name taken from the token after its first or last token.
   */
  static Hashtable listStructsFromRoot(SimpleNode root) {
    Hashtable result = new Hashtable();

    if (checkNode(root, 0, 0)) {
      for (int x = 0; x < root.children.length; x++) {
        SimpleNode dcln = (SimpleNode)root.children[x];
        SimpleNode child = cputility.treeDescendTo(dcln, 9);
        while (child != null) {
          SimpleNode test = cputility.treeDescendTo(child, 16);
          if (test != null && test.children != null) {
            Token name = null;
            if (child.first_token != null && child.first_token.next != null &&
                   child.first_token.next.kind == 57)
              name = child.first_token.next;
            else if (child.last_token != null && child.last_token.next != null &&
                     child.last_token.next.kind == 57)
              name = child.last_token.next;
            if (name != null) {
              test = cputility.treeDescendTo(child, 11);
              if (test != null && test.children != null) {
                Vector found = cputility.listStructElements(test);
                // A later struct with the same name replaces the earlier entry.
                result.put(name.image, found);
              }
            }
          }
          // child.id is 9 here, so this finds the next id-9 node nested inside the current one;
          // the loop ends when none is nested.
          child = cputility.treeDescendTo(child, child.id);
        }
      }
    }
    return result;
  }

  /**
   * Follows a chain of id-15 nodes through child 1. Each id-7 child 0 adds its first token, and
   * when that token is kind 34 the token after it as well, so type tokens come back in source
   * order.
   */
  static Vector listElementTypes(SimpleNode node) {
    Vector result = new Vector();
    if (checkNode(node, 14, 1)) {
      SimpleNode child = (SimpleNode)node.children[0];
      while (checkNode(child, 15, 1)) {
        SimpleNode type = (SimpleNode)child.children[0];
        if (type.id == 7) {
          result.add(type.first_token);
          if (type.first_token.kind == 34) {
            result.add(type.first_token.next);
          }
        }

        if (child.children.length == 2) {
          child = (SimpleNode)child.children[1];
        }
        else
          child = null;
      }
    }
    return result;
  }

  static Vector listElementSizes(SimpleNode node) {
    Vector result = new Vector();
    if (checkNode(node, 14, 2)) {
      // Dimension tokens are the first tokens of the children of the first id-22 node below child
      // 1; dumpElement later parses them as numbers.
      SimpleNode size = cputility.treeDescendTo ((SimpleNode)node.children[1], 22);
      if (size != null && size.children != null) {
        for (int x = 0; x < size.children.length; x++) {
          SimpleNode item = (SimpleNode)size.children[x];
          result.add(item.first_token);
        }
      }
    }
    return result;
  }

  /**
   * Works like listElementTypes, but on a chain of id-5 nodes that starts at child 1; after a
   * kind-34 first token, the last token is added only if it is kind 57.
   */
  static Vector listDefTypes(SimpleNode node) {
    Vector result = new Vector();
    SimpleNode child = null;
    if (checkNode(node, 5, 2))
      child = (SimpleNode)node.children[1];
    while (checkNode(child, 5, 1)) {
      SimpleNode type = (SimpleNode)child.children[0];
      if (checkNode(type, 7)) {
        result.add(type.first_token);
        if (type.first_token.kind == 34 &&
               type.last_token.kind == 57) {
          result.add(type.last_token);
        }
      }

        if (child.children.length == 2)
          child = (SimpleNode)child.children[1];
        else
          child = null;
    }
    return result;
  }

  /**
   * Only top-level declarations whose first token is kind 27 are read. An id-5 specifier child
   * supplies the type tokens, and each id-13 node among the other children supplies a name, taking
   * the last token instead when the first is "*".
   */
  static Hashtable listTypedefTypes(SimpleNode root) {
    Hashtable result = new Hashtable();
    if (checkNode(root, 0, 0)) {
      for (int x = 0; x < root.children.length; x++) {
        SimpleNode dcln = (SimpleNode)root.children[x];
        if (checkNode(dcln, 1, 1) && dcln.first_token != null &&
               dcln.first_token.kind == 27) {
          Vector defs = null;
          SimpleNode decln_specs = (SimpleNode)dcln.children[0];
          if (!checkNode(decln_specs, 3, 0))
            continue;
          for (int y = 0; y < decln_specs.children.length; y++) {
            SimpleNode child = (SimpleNode)decln_specs.children[y];
            if (checkNode(child, 5))
              defs = cputility.listDefTypes(child);
            else {
              for (int z = 0; z < child.children.length; z++) {
                SimpleNode second_child = (SimpleNode)child.children[z];
                String name = null;
                if (checkNode(second_child, 13)) {
                  name = second_child.first_token.image;
                  if (name.equals("*")) {
                    defs.add(second_child.first_token);
                    name = second_child.last_token.image;
                  }
                }
                if (defs != null && name != null) {
                  // Expanding against the table built so far flattens a typedef that refers to an
                  // earlier one; the stored value is a shallow copy of the expansion.
                  result.put(name, cputility.expandTypedefs(name, defs, result).clone());
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Changes the given Vector in place and returns it. Each entry's type list is rebuilt, with
   * known kind-57 names replaced by their typedef tokens and unknown names kept.
   */
  static Vector resolveTypedefs(Vector elements, Hashtable typedefs) {
    Vector result = elements;
    for (int x = 0; x < result.size(); x++) {
      Vector entry = (Vector)result.elementAt(x);
      String name = (String)entry.elementAt(0);
      Vector dcln = (Vector)entry.elementAt(1);
      Vector expanded = new Vector();
      for (int y = 0; y < dcln.size(); y++) {
        Token tok = (Token)dcln.elementAt(y);
        if (tok.kind == 57) {
          Vector expansion = (Vector)typedefs.get(tok.image);
          if (expansion != null) {
            for (int z = 0; z < expansion.size(); z++) {
              Token etok = (Token)expansion.elementAt(z);
              // This recoding changes tokens stored in the typedef table, so every entry that
              // expands the same typedef sees the change.
              if (etok.image.equals("*"))
		etok.kind = 56;
              expanded.add(etok);
              // A one-token kind-34 expansion keeps the original name after it, so T mapped to
              // [kind-34 token] becomes [kind-34 token, T].
              if (expansion.size() == 1 && etok.kind == 34)
                expanded.add(tok);
            }
          }
          else {
            expanded.add(tok);
          }
        }
        else {
          if (tok.image.equals("*"))
            tok.kind = 56;
          expanded.add(tok);
        }
      }
      entry.set(1, expanded);
      result.set(x, entry);
    }
    return result;
  }

  /**
   * The drive prefix and colon are cut away first, then the separator step runs. "/" is used
   * only when the name has no backslash, so "a\\b/c.h" gives "b/c.h".
   */
  static String getFileName(String in_val) {
    String result = in_val;
    int drive = result.indexOf(':');
    if (drive != -1)
      result = result.substring(drive + 1);
    int sep = result.lastIndexOf('\\');
    if (sep == -1)
      sep = result.lastIndexOf('/');

    if (sep != -1)
      result = result.substring(sep + 1);

    return result;
  }

  /**
   * Prints the node text, then line, column and image of its first and last tokens; both tokens
   * must be non-null.
   */
  static void dumpNode(SimpleNode debug) {
    System.out.print (debug.toString( ));
    System.out.print ("(" + debug.first_token.beginLine + "," + debug.first_token.beginColumn + ")" +
                      debug.first_token.image);
    System.out.println ("(" + debug.last_token.beginLine + "," + debug.last_token.beginColumn + ")" +
                        debug.last_token.image);
  }

  static void dumpTypedefs(Hashtable typedefs) {
    System.out.println ("typedefs found:");
    // Hashtable enumeration order is not defined, so typedefs print in no fixed order.
    for (Enumeration keys = typedefs.keys(); keys.hasMoreElements(); ) {
      String name = (String)keys.nextElement();
      System.out.print(name + " =");
      Vector entry = (Vector)typedefs.get(name);
      for (int y = 0; y < entry.size(); y++) {
        Token bit = (Token)entry.elementAt(y);
        System.out.print(" " + bit.image);
      }
      System.out.println ("");
    }
  }

  /**
   * Kind-57 tokens found in the table are replaced by the stored tokens; unlike in
   * resolveTypedefs, a kind-57 token with no table entry is dropped.
   */
  static Vector expandTypedefs(String name, Vector type_in, Hashtable typedefs) {
    Vector result = new Vector();
    for (int y = 0; y < type_in.size(); y++) {
      Token tok = (Token)type_in.elementAt(y);
      if (tok.kind == 57) {
        Vector entry2 = (Vector)typedefs.get(tok.image);
        if (entry2 != null) {
          for (int z = 0; z < entry2.size(); z++)
            result.add((Token)entry2.elementAt(z));
        }
      }
      else
        result.add(tok);
    }
    return result;
  }

  static void dumpStructs(Hashtable structs) {
    System.out.println("structs found:");
    for (Enumeration keys = structs.keys(); keys.hasMoreElements(); ) {
      String struct_name = (String)keys.nextElement();
      System.out.println(struct_name);
      Vector elements = (Vector)structs.get(struct_name);
      cputility.dumpElement(elements);
    }
  }

  /**
   * Each entry prints its name, then its type tokens: kind 56 as "*", kind 57 as <image>, and any
   * other kind as its tokenImage text.
   */
  static void dumpElement(Vector element_type) {
    for (int thing = 0; thing < element_type.size(); thing++) {
      Vector entry = (Vector)element_type.elementAt(thing);
      System.out.println(" " + (String)entry.elementAt(0));
      Vector type = (Vector)entry.elementAt(1);
      Vector dimensions = (Vector)entry.elementAt(2);
      for (int x = 0; x < type.size(); x++) {
        Token tok = (Token)type.elementAt(x);
        int id = tok.kind;
        if (id == 56)
          System.out.print(" \"*\" ");
        else if (id == 57)
          System.out.print(" <" + tok.image + ">");
        else
          System.out.print(" " + CParserConstants.tokenImage[id]);
      }
      System.out.println("");
      for (int dim = 0; dim < dimensions.size(); dim++) {
        Token tok = (Token)dimensions.elementAt(dim);
        // Integer.decode accepts decimal, 0x hex and leading-zero octal, so "010" prints 8; a
        // non-numeric token throws NumberFormatException.
        int factor = Integer.decode(tok.image).intValue();
        System.out.print(" " + factor);
      }
      System.out.println("");
    }
  }
}
