/*
 * Parses an ideographic description sequence into a tree: an operator from U+2FF0 to U+2FFB comes
 * first, followed by its components in prefix order. Plain characters can be expanded through
 * WordRepository.lookupComposition. parseTree builds the root and parseNode recurses, and each
 * node records in remaining the characters its subtree did not consume. render, called on the
 * root, lays out lines with collectLines and adds connector rows. For components that
 * WordRepository.getCharacterRecord knows, it appends pinyin and references and records an
 * Annotation with the symbol's offset in the returned text. splitComponents is a separate helper
 * that lists non-operator characters.
 */
package app.model;

import app.data.WordRepository;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Supports representation of a character as a tree
 */
public class CharacterTree {
	private List children; // of CharacterTree
	private char[] remaining; // characters not yet consumed by parsing
	private int depth; // depth within tree
	private boolean isLast; // indicates if node is last sibling in the group

	public char component;
	/**
	 * Number of children the node takes: 2 or 3 for an operator, 1 for an expanded character, 0
	 * for a leaf; the parse loops depend on it.
	 */
	public int childCount;
	/**
	 * Set for children parsed in the loops; it is null for the root and for the subtree root of an
	 * expanded composition.
	 */
	public CharacterTree parent;

	/**
	 * One output line per node; render grows text in stages: first a connector row, then pinyin
	 * and references, then a trailing newline.
	 */
	static class TreeLine {
		public char symbol; // symbol for character component
		public int indent;
		private String text; // text of tree line
		/**
		 * True for lines drawn as X┈character (the leader line and expanded characters); render
		 * then adds 2 to the annotation offset.
		 */
		private boolean last;

		static boolean isLast(TreeLine line) {
			return line.last;
		}

		static String getText(TreeLine line) {
			return line.text;
		}

		static void setLast(TreeLine line, boolean set) {
			line.last = set;
		}

		static void setText(TreeLine line, String value) {
			line.text = value;
		}
	}

	/**
	 * Appends the node's line and then its descendants' lines depth-first, so list order equals
	 * display order. The prefix is depth minus one ideographic spaces, then └ for a last sibling
	 * or ├ otherwise; depth 0 gets no prefix.
	 */
	private static void collectLines(CharacterTree node, List lines) {
		String leaf = null;
		TreeLine line = new TreeLine();
		lines.add(line);
		line.indent = node.depth;
		line.symbol = node.component;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < line.indent; i++) {
			if (i == (line.indent - 1)) {
				if (node.isLast) {
					builder.append("\u2514"); // └
				} else {
					builder.append("\u251C"); // ├
				}
			} else {
				builder.append('\u3000'); // ideographic space
			}
		}
		if (node.children != null) {
			// A single child only comes from expansion. If its component is an operator, that
			// operator is folded into this line as op┈char and its children are listed directly
			// below; a single child of any other kind adds no lines.
			if (node.children.size() == 1) {
				CharacterTree child = (CharacterTree)node.children.get(0);
				String refSymbol = String.valueOf(child.component);
				switch (child.component) {
					case '\u2FF0': case '\u2FF1':
					case '\u2FF2': case '\u2FF3':
					case '\u2FF4': case '\u2FF5':
					case '\u2FF6': case '\u2FF7':
					case '\u2FF8': case '\u2FF9':
					case '\u2FFA': case '\u2FFB':
						leaf = refSymbol;
						if (child.children != null) {
							for (Iterator iter = child.children.iterator(); iter.hasNext(); ) {
								collectLines((CharacterTree)iter.next(), lines);
							}
						}
						break;
				}
			} else {
				for (Iterator iter = node.children.iterator(); iter.hasNext(); ) {
					collectLines((CharacterTree)iter.next(), lines);
				}
			}
		}
		if (leaf != null) {
			TreeLine.setLast(line, true);
			TreeLine.setText(line, builder.append(leaf).append('\u2508').append(node.component).toString()); // ┈
		} else {
			TreeLine.setLast(line, false);
			TreeLine.setText(line, builder.append(node.component).toString());
		}
	}

	// Creates tree node by parsing given set of characters
	private static CharacterTree parseNode(char[] value, int depth, boolean deref) {
		// Callers use the returned node directly, so a sequence must hold every component its
		// operators require.
		if ((value == null) || (value.length < 1)) return null;
		CharacterTree node = new CharacterTree();
		node.component = value[0];
		node.remaining = value;
		node.depth = depth;
		switch (node.component) {
			case '\u2FF0': case '\u2FF1': // 2-component
			case '\u2FF4': case '\u2FF5':
			case '\u2FF6': case '\u2FF7':
			case '\u2FF8': case '\u2FF9':
			case '\u2FFA': case '\u2FFB':
				node.childCount = 2;
				node.children = new ArrayList(2);
				break;
			case '\u2FF2': case '\u2FF3': // 3-component
				node.childCount = 3;
				node.children = new ArrayList(3);
				break;
			default: // plain character, optionally expanded into its own composition
				String refSymbol = WordRepository.lookupComposition(String.valueOf(node.component));
				// Expansion needs deref to be set and a non-empty lookup result other than a lone
				// fullwidth ？. The composition is parsed as a separate tree at the same depth, so
				// it consumes nothing from value.
				if (deref && (refSymbol != null) && !refSymbol.isEmpty() && !refSymbol.equals("\uFF1F")) {
					node.children = new ArrayList(1);
					node.childCount = 1;
					CharacterTree child = CharacterTree.parseTree(refSymbol, true, node.depth);
					child.isLast = true;
					node.children.add(child);
				} else {
					node.children = null;
					node.childCount = 0;
				}
				break;
		}
		char[] remainder = CharacterTree.dropFirstChar(value);
		// The childCount > 1 guard skips an expanded character, whose single child is already
		// attached; without it a spurious child would be parsed from the outer remainder. Each
		// child starts where the previous one stopped: for "⿰亻木" the first child gets "亻木" and
		// leaves "木", and the second consumes "木".
		for (int i = 0; (i < node.childCount) && (node.childCount > 1); i++) {
			CharacterTree subNode = CharacterTree.parseNode(remainder, node.depth + 1, deref);
			subNode.isLast = (i == (node.childCount - 1));
			subNode.parent = node;
			remainder = subNode.remaining;
			node.children.add(subNode);
		}
		// Returns the unconsumed suffix to the caller, which continues parsing the next sibling
		// from it.
		node.remaining = remainder;
		return node;
	}

	/**
	 * Returns a copy without value[0]; a one-element array gives an empty array, which parseNode
	 * turns into null.
	 */
	private static char[] dropFirstChar(char[] value) {
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i < value.length; i++) {
			builder.append(value[i]);
		}
		return builder.toString().toCharArray();
	}

	/**
	 * Unlike parseNode, this never expands the root's own character; deref only affects
	 * descendants. Null or empty input gives null, and the root is always marked last.
	 */
	public static CharacterTree parseTree(String value, boolean deref, int depth) {
		if ((value == null) || value.isEmpty()) return null;
		char[] chars = value.toCharArray();
		CharacterTree node = new CharacterTree();
		node.parent = null; // node has no parent
		node.component = chars[0];
		node.depth = depth;
		node.remaining = chars;
		node.isLast = true;
		switch (node.component) {
			case '\u2FF0': case '\u2FF1': // 2-component
			case '\u2FF4': case '\u2FF5':
			case '\u2FF6': case '\u2FF7':
			case '\u2FF8': case '\u2FF9':
			case '\u2FFA': case '\u2FFB':
				node.childCount = 2;
				node.children = new ArrayList(2);
				break;
			case '\u2FF2': case '\u2FF3': // 3-component
				node.childCount = 3;
				node.children = new ArrayList(3);
				break;
			default:
				node.children = null;
				node.childCount = 0;
				break;
		}
		char[] remainder = CharacterTree.dropFirstChar(chars);
		for (int i = 0; i < node.childCount; i++) {
			CharacterTree child = CharacterTree.parseNode(remainder, node.depth + 1, deref);
			child.isLast = (i == (node.childCount - 1));
			child.parent = node;
			remainder = child.remaining;
			node.children.add(child);
		}
		node.remaining = remainder;
		return node;
	}

	/**
	 * Returns every character except IDS operators, ideographic spaces and ？ as one-character
	 * strings, in order; null gives an empty list. For example, "⿰亻木" gives ["亻", "木"].
	 */
	public static List splitComponents(String value) {
		List result = new ArrayList();
		if (value == null) return result;
		char[] chars = value.toCharArray();
		for (char c : chars) {
			switch (c) {
				case '\u2FF0': case '\u2FF1':
				case '\u2FF2': case '\u2FF3':
				case '\u2FF4': case '\u2FF5':
				case '\u2FF6': case '\u2FF7':
				case '\u2FF8': case '\u2FF9':
				case '\u2FFA': case '\u2FFB':
					break;
				case '\u3000': // ignore ideographic space
				case '\uFF1F': // ignore fullwidth question mark
					break;
				default:
					result.add(String.valueOf(c));
					break;
			}
		}
		return result;
	}

	// Renders the tree as text and collects annotations for looked-up components
	public String render(String characters, List annotations) {
		List lines = new ArrayList(); // of TreeLine
		TreeLine leader = new TreeLine();
		lines.add(leader);
		char refSymbol = characters.charAt(0);
		leader.symbol = refSymbol;
		TreeLine.setLast(leader, true);
		TreeLine.setText(leader, component + "\u2508" + Character.toString(refSymbol)); // ┈
		leader.indent = depth;
		if (children != null) {
			for (Iterator iter = children.iterator(); iter.hasNext(); ) {
				CharacterTree.collectLines((CharacterTree)iter.next(), lines);
			}
		}
		// Running length of all text already emitted, so annotation offsets count from the start
		// of the returned string.
		int size = 0;
		for (int i = 0; i < lines.size(); i++) {
			TreeLine line = (TreeLine)lines.get(i);
			// Continues vertical guides downward: wherever the previous line's full text,
			// connector row included, has ├ or │ at a column and this line has an ideographic
			// space there, that space becomes │.
			if (i > 0) {
				char[] upperLine = TreeLine.getText((TreeLine)lines.get(i - 1)).toCharArray();
				char[] currentLine = TreeLine.getText(line).toCharArray();
				boolean modified = false;
				for (int j = 0; j < (upperLine.length - 1); j++) {
					switch (upperLine[j]) {
						case '\u251C': // ├
						case '\u2502': // │
							if (currentLine.length > j) {
								if (currentLine[j] == '\u3000') { // if ideographic space
									currentLine[j] = '\u2502'; // short vertical line
									modified = true;
								}
							}
							break;
						default:
							break;
					}
				}
				if (modified) TreeLine.setText(line, new String(currentLine));
			}
			char[] chars = TreeLine.getText(line).toCharArray();
			StringBuilder set = new StringBuilder();
			set.append('\n');
			for (int k = 0; k < chars.length; k++) {
				switch (chars[k]) {
					case '\u251C': // ├
					case '\u2502': // │
						set.append('\u2502'); // │
						break;
					case '\u2FF0': case '\u2FF1':
					case '\u2FF2': case '\u2FF3':
					case '\u2FF4': case '\u2FF5':
					case '\u2FF6': case '\u2FF7':
					case '\u2FF8': case '\u2FF9':
					case '\u2FFA': case '\u2FFB':
						set.append('\u2502'); // │
						break;
					default:
						set.append('\u3000');
						break;
				}
			}
			TreeLine.setText(line, TreeLine.getText(line).concat(set.toString()));
		}
		// Runs in display order so that size stays correct; operator and ？ lines are never looked
		// up.
		for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
			TreeLine line = (TreeLine)iter.next();
			switch (line.symbol) {
				case '\u2FF0': case '\u2FF1':
				case '\u2FF2': case '\u2FF3':
				case '\u2FF4': case '\u2FF5':
				case '\u2FF6': case '\u2FF7':
				case '\u2FF8': case '\u2FF9':
				case '\u2FFA': case '\u2FFB':
					TreeLine.setText(line, TreeLine.getText(line).concat("\n"));
					size += TreeLine.getText(line).length();
					continue; // skip
				case '\uFF1F': // fullwidth question mark
					TreeLine.setText(line, TreeLine.getText(line).concat("\n"));
					size += TreeLine.getText(line).length();
					continue; // skip
			}
			WordRecord entry = WordRepository.getCharacterRecord(String.valueOf(line.symbol));
			if (entry != null) {
				Annotation annotation = new Annotation();
				String pinyin = (entry.pinyin == null)? "" : entry.pinyin;
				String references = entry.getFormattedSources();
				if (references == null) references = "";
				annotation.totalLength = references.length();
				annotation.text = references;
				// The text holds exactly one newline at this point, before the connector row, so
				// pinyin and references land at the end of the text row.
				TreeLine.setText(line, TreeLine.getText(line).replace("\n", "\u3000" + pinyin + "\u3000" + references + "\n")); // ideographic space
				annotation.marker = line.symbol;
				// start points at the symbol itself: size + indent skips earlier text and the
				// prefix, and +2 skips the op┈ pair. For example, a root parsed at depth 0 gives
				// the leader line start 2, the index of the character after ┈.
				if (TreeLine.isLast(line)) {
					annotation.start = line.indent + size + 2; // size is length of rendered text up to this point
				} else {
					annotation.start = line.indent + size; // size is length of rendered text up to this point
				}
				annotation.length = pinyin.length();
				annotations.add(annotation);
			}
			TreeLine.setText(line, TreeLine.getText(line).concat("\n"));
			// size is updated after the pinyin and references were inserted, so later offsets
			// include them.
			size += TreeLine.getText(line).length();
		}
		StringBuilder result = new StringBuilder();
		for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
			result.append(TreeLine.getText((TreeLine)iter.next()));
		}
		return result.toString();
	}

}
